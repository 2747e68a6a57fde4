// Stand-in for the Vim engine's state of the editor in use.
package com.maddyhome.idea.vim.state

import com.maddyhome.idea.vim.state.mode.Mode

interface VimStateMachine {
  val mode: Mode
  var isReplaceCharacter: Boolean
}
