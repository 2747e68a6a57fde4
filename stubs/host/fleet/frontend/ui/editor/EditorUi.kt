// Stand-in for the host editor's editor UI: its model, the Vim command-line slot under it and its status bar.
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import com.jetbrains.rhizomedb.*
import fleet.common.document.EditorEntity
import fleet.frontend.editor.StatusBar
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext

class MutableEditorModel(val editor: EditorEntity)

class EditorViewport

class FontMetrics

fun editorModel(editorEntity: EditorEntity, pluginScope: PluginScope, readOnly: Boolean) = MutableEditorModel(editorEntity)

class VimCommandLineRenderer : Entity() {
  var label by labelAttr
  var textInputData by textInputDataAttr

  companion object : EntityType<VimCommandLineRenderer>(::VimCommandLineRenderer) {
    val labelAttr = Attribute<String>()
    val textInputDataAttr = Attribute<TextFieldValue>()
    val rendererAttr = Attribute<@Composable NoriaContext.() -> Unit>()
  }
}

@Composable
fun EditorBottomPanel(editorEntity: EditorEntity?) {
  Column {
    VimCommandLineRenderer.all().forEach { NoriaContext.(it[VimCommandLineRenderer.rendererAttr])() }
    StatusBar(editorEntity)
  }
}
