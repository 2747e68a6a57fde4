/*
 * Closes completion popups whenever Vim leaves INSERT mode, and stops new ones from opening
 * outside it. The listener handles mode changes and the plugin being turned on: it checks the mode
 * and, if it is not INSERT, schedules one async change that closes popups in every editor entity.
 * The suppressor handles popups that try to open later. Both use isCompletionPopupAllowed, so they
 * agree on when popups may be shown.
 */
package fleet.plugins.vim.frontend.listeners

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.ModeChangeListener
import com.maddyhome.idea.vim.common.VimPluginListener
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.completionPopupSuppressor
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.vim.frontend.vimPluginScope

internal class CompletionPopupRemover : ModeChangeListener, VimPluginListener {
  override fun modeChanged(editor: VimEditor, oldMode: Mode) {
    // Uses the editor's new mode. oldMode is not needed, because only the mode being entered
    // decides.
    cancelCompletionIfNecessary(editor.mode)
  }

  override fun turnedOn() {
    // No editor is passed here, so the global Vim mode is read instead. This closes popups that
    // were already open when Vim was enabled.
    val currentMode = injector.vimState.mode
    cancelCompletionIfNecessary(currentMode)
  }

  /**
   * No cleanup is needed here. The suppressor checks injector.enabler.isEnabled() every time it is
   * queried.
   */
  override fun turnedOff() {
  }

  private fun cancelCompletionIfNecessary(mode: Mode) {
    if (isCompletionPopupAllowed(mode).not()) {
      vimPluginScope().changeAsync {
        // Popups are closed in all editors, not only the one whose mode changed.
        EditorEntity.all().forEach {
          closeAllPopups(it)
        }
      }
    }
  }
}

public fun registerVimCompletionPopupSuppressor(scope: ContributionScope) {
  // Keeps new popups from opening while Vim is enabled and not in INSERT.
  scope.completionPopupSuppressor {
    injector.enabler.isEnabled() && !isCompletionPopupAllowed(injector.vimState.mode)
  }
}
/**
 * Only INSERT allows popups. Every other mode, such as NORMAL or a visual mode, suppresses them.
 */
private fun isCompletionPopupAllowed(mode: Mode): Boolean = mode == Mode.INSERT
