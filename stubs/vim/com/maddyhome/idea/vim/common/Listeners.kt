// Stand-in for the Vim engine's listeners and the notifier that calls them.
package com.maddyhome.idea.vim.common

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.state.mode.Mode

interface ModeChangeListener {
  fun modeChanged(editor: VimEditor, oldMode: Mode)
}

interface VimPluginListener {
  fun turnedOn()
  fun turnedOff()
}

/**
 * Only two listener lists; IdeaVim's notifier also has macro-recording ones.
 */
class VimListenersNotifier {
  val vimPluginListeners = mutableListOf<VimPluginListener>()
  val modeChangeListeners = mutableListOf<ModeChangeListener>()

  fun notifyModeChanged(editor: VimEditor, oldMode: Mode) = modeChangeListeners.forEach { it.modeChanged(editor, oldMode) }
  fun notifyPluginTurnedOn() = vimPluginListeners.forEach { it.turnedOn() }
  fun notifyPluginTurnedOff() = vimPluginListeners.forEach { it.turnedOff() }
}
