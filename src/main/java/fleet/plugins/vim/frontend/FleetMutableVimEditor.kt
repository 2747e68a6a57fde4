package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.frontend.ui.editor.EditorViewport
import fleet.frontend.ui.editor.FontMetrics
import fleet.frontend.ui.editor.MutableEditorModel

/** The engine's view of a host editor, made afresh for each input; its state lives in the editor's component. */
class FleetMutableVimEditor(
  val mutableEditorModel: MutableEditorModel,
  val editorViewport: EditorViewport?,
  val fontMetrics: FontMetrics?,
) : VimEditor {
  /**
   * Looked up anew on each access. first throws when no component matches this editor, so a
   * component must exist before mode is read or set.
   */
  private val component get() = VimEditorComponentEntity.all().first { it.editor == mutableEditorModel.editor }

  override var mode: Mode
    get() = component.mode
    set(value) {
      component.mode = value
    }
}
