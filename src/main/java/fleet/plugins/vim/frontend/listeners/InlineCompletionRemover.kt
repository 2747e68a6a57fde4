/*
 * Cancels inline completions whenever Vim is out of INSERT mode, and keeps new ones from appearing
 * there. Mode changes and the plugin being turned on both reach cancelCompletionIfNecessary. It
 * cancels all inline completions in an async change. The suppressor blocks new ones only while Vim
 * is enabled. Both use isInlineCompletionOn, so they agree on the rule.
 */
package fleet.plugins.vim.frontend.listeners

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.ModeChangeListener
import com.maddyhome.idea.vim.common.VimPluginListener
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.frontend.code.inlineCompletion.cancelAllInlineCompletions
import fleet.frontend.code.inlineCompletion.inlineCompletionSuppressor
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.vim.frontend.vimPluginScope

internal class InlineCompletionRemover : ModeChangeListener, VimPluginListener {
  override fun modeChanged(editor: VimEditor, oldMode: Mode) {
    // Decides by the mode being entered; oldMode is ignored.
    cancelCompletionIfNecessary(editor.mode)
  }

  override fun turnedOn() {
    // There is no editor at turn-on, so the global Vim mode decides whether existing completions
    // must go.
    val currentMode = injector.vimState.mode
    cancelCompletionIfNecessary(currentMode)
  }

  /**
   * The suppressor checks isEnabled itself, so there is nothing to undo here.
   */
  override fun turnedOff() {
  }

  private fun cancelCompletionIfNecessary(mode: Mode) {
    if (isInlineCompletionOn(mode).not()) {
      vimPluginScope().changeAsync {
        // Cancels across all editors in one change, not only the editor that switched mode.
        cancelAllInlineCompletions()
      }
    }
  }
}

public fun registerVimInlineCompletionSuppressor(scope: ContributionScope) {
  scope.inlineCompletionSuppressor {
    injector.enabler.isEnabled() && !isInlineCompletionOn(injector.vimState.mode)
  }
}

private fun isInlineCompletionOn(mode: Mode): Boolean = mode == Mode.INSERT
