// Stand-in for the Vim engine's reading of the 'guicursor' option.
package com.maddyhome.idea.vim.options.helpers

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.Mode

enum class GuiCursorMode(val token: String) {
  NORMAL("n"), VISUAL("v"), OP_PENDING("o"), INSERT("i"), REPLACE("r"), CMD_LINE("c");

  companion object {
    /** A pending replace-character shows as REPLACE, whatever the mode. */
    fun fromMode(mode: Mode, isReplaceCharacter: Boolean): GuiCursorMode = if (isReplaceCharacter) REPLACE else when (mode) {
      is Mode.NORMAL -> NORMAL
      is Mode.OP_PENDING -> OP_PENDING
      Mode.INSERT -> INSERT
      Mode.REPLACE -> REPLACE
      Mode.CMD_LINE -> CMD_LINE
      is Mode.VISUAL, is Mode.SELECT -> VISUAL
    }
  }
}

enum class GuiCursorType(val token: String) { BLOCK("block"), HOR("hor"), VER("ver") }

class GuiCursorAttributes(val type: GuiCursorType)

object GuiCursorOptionHelper {
  /** The shape of the last 'guicursor' entry that lists the mode (or "a", all modes) and names one. */
  fun getAttributes(mode: GuiCursorMode): GuiCursorAttributes {
    var type = GuiCursorType.BLOCK
    for (entry in injector.optionGroup.getOption<String>("guicursor").split(',')) {
      val (modes, attributes) = entry.split(':')
      if (modes.split('-').none { it == mode.token || it == "a" }) continue
      // Only the shape is kept; the percentage in ver35 or hor20 is dropped here, unlike Vim,
      // which sizes the cursor by it.
      attributes.split('-').firstNotNullOfOrNull { a -> GuiCursorType.entries.find { a.startsWith(it.token) } }?.let { type = it }
    }
    return GuiCursorAttributes(type)
  }
}
