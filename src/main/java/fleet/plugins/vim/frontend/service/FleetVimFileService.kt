package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.takeIfExists
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimFileBase
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.application
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.VimPlugin
import kotlinx.coroutines.runBlocking

internal class FleetVimFileService : VimFileBase() {
  override fun closeFile(editor: VimEditor, context: ExecutionContext) {
    TODO("Not yet implemented")
  }

  override fun closeFile(number: Int, context: ExecutionContext) {
    TODO("Not yet implemented")
  }

  override fun displayFileInfo(vimEditor: VimEditor, fullPath: Boolean) {
    TODO("Not yet implemented")
  }

  override fun displayLocationInfo(vimEditor: VimEditor) {
    TODO("Not yet implemented")
  }

  override fun getProjectId(project: Any): String {
    TODO("Not yet implemented")
  }

  override fun openFile(filename: String, context: ExecutionContext): Boolean {
    TODO("Not yet implemented")
  }

  override fun saveFile(editor: VimEditor, context: ExecutionContext) {
    TODO("Not yet implemented")
  }

  override fun saveFiles(editor: VimEditor, context: ExecutionContext) {
    TODO("Not yet implemented")
  }

  /**
   * Finds the editor already showing documentPath on this host, treating the path as local-OS
   * syntax. projectId and protocol are ignored.
   */
  override fun selectEditor(projectId: String, documentPath: String, protocol: String?): VimEditor? {
    val fileAddress = FileAddress(application.hostId, ProtocolPath.of(documentPath, Os.local()))
    // Blocks the calling thread until the view lookup completes.
    val editorLayoutEntity = runBlocking<ViewEntity?> {
      viewEntity(fileAddress)
    }?.takeIfExists()?.let { viewEntity ->
      viewEntity.userEntity as? EditorLayoutEntity
    } ?: return null

    val editorEntity = editorLayoutEntity.editor

    // Builds the model in the Vim plugin's scope; the false flag is passed through as is.
    val mutableEditorModel = editorModel(editorEntity, findPluginScope(VimPlugin), false)
    return FleetMutableVimEditor(mutableEditorModel, null, null)
  }

  override fun selectFile(count: Int, context: ExecutionContext): Boolean {
    TODO("Not yet implemented")
  }

  override fun selectNextFile(count: Int, context: ExecutionContext) {
    TODO("Not yet implemented")
  }

  override fun selectPreviousTab(context: ExecutionContext) {
    TODO("Not yet implemented")
  }
}
