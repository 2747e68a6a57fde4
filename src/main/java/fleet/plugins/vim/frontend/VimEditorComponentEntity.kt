package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.common.document.EditorEntity

/** Keeps one editor's Vim state from one input to the next. */
class VimEditorComponentEntity(val editor: EditorEntity) : Entity() {
  /**
   * Starts in NORMAL, so every editor opens in NORMAL.
   */
  var mode: Mode = Mode.NORMAL()

  companion object : EntityType<VimEditorComponentEntity>() {
    fun forEditor(editor: EditorEntity) = VimEditorComponentEntity(editor)
  }
}
