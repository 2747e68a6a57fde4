/*
 * A change callback that creates a command-line renderer entity with the given label and initial
 * text. It writes the entity into entityRef, so the caller can read it once the change has run. It
 * then attaches a VimInputField renderer bound to that entity and the editor.
 */
package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.ChangeScope
import com.maddyhome.idea.vim.api.VimEditor
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.plugins.vim.frontend.ui.VimInputField
import kotlin.jvm.internal.Ref
import noria.ui.components.createTextInputData

internal class CommandLineChange(
  private val entityRef: Ref.ObjectRef<VimCommandLineRenderer?>,
  private val editor: VimEditor,
  private val label: String,
  private val initText: String,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    entityRef.element = changeScope.new(VimCommandLineRenderer) {
      it.set(VimCommandLineRenderer.labelAttr, label)
      it.set(VimCommandLineRenderer.textInputDataAttr, createTextInputData(initText))
    }

    // The renderer is set in a second step because the input field needs the entity that new
    // returned.
    changeScope.set(entityRef.element!!, VimCommandLineRenderer.rendererAttr, { VimInputField(entityRef.element!!, editor) {} })
  }
}
