/*
 * A contribution callback that creates a command-line renderer entity with the label and empty
 * text. It attaches a VimInputField renderer, then completes the deferred, so a caller awaiting it
 * receives the entity.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimEditor
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.vim.frontend.ui.VimInputField
import kotlinx.coroutines.CompletableDeferred
import noria.ui.components.createTextInputData

internal class ModalInputRendererSetup(
  private val editor: VimEditor,
  private val renderer: CompletableDeferred<VimCommandLineRenderer>,
  private val label: String,
) : (ContributionScope) -> Boolean {
  override fun invoke(contributionScope: ContributionScope): Boolean {
    val vimCommandLineRenderer = contributionScope.new(VimCommandLineRenderer) {
      it.set(VimCommandLineRenderer.labelAttr, label)
      it.set(VimCommandLineRenderer.textInputDataAttr, createTextInputData(""))
    }

    contributionScope.set(vimCommandLineRenderer, VimCommandLineRenderer.rendererAttr, { VimInputField(vimCommandLineRenderer, editor) {} })

    // complete returns true only on the first completion. If the deferred is already done, this
    // returns false and the new entity is not delivered.
    return renderer.complete(vimCommandLineRenderer)
  }
}
