// Stand-in for the Vim engine's modes.
package com.maddyhome.idea.vim.state.mode

sealed interface Mode {
  data class NORMAL(val returnTo: ReturnTo? = null) : Mode
  data class OP_PENDING(val returnTo: ReturnTo? = null) : Mode
  data object INSERT : Mode
  data object REPLACE : Mode
  data object CMD_LINE : Mode
  data class VISUAL(val selectionType: SelectionType) : Mode
  data class SELECT(val selectionType: SelectionType) : Mode
}

enum class ReturnTo { INSERT, REPLACE }

enum class SelectionType { CHARACTER_WISE, LINE_WISE, BLOCK_WISE }
