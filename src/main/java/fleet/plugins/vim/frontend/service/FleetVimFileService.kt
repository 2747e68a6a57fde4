/*
 * Maps Vim's file commands onto Fleet views and editor entities. Commands that take a number index
 * into ViewEntity.all(), so the order of that list sets the numbering. Commands that take a path
 * build a FileAddress on application.hostId using local OS path rules. runBlocking makes the
 * suspending viewEntity lookup synchronous, which blocks the calling thread until it ends. Every
 * method that takes a VimEditor casts it to FleetMutableVimEditor through editorEntity.
 */
package fleet.plugins.vim.frontend.service

import com.jetbrains.rhizomedb.takeIfExists
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimFileBase
import com.maddyhome.idea.vim.api.injector
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.EditorEntity
import fleet.frontend.application
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.activate
import fleet.frontend.navigation.activeView
import fleet.frontend.navigation.closeView
import fleet.frontend.navigation.openView
import fleet.frontend.navigation.previousView
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.VimPlugin
import kotlinx.coroutines.runBlocking

internal class FleetVimFileService : VimFileBase() {
  override fun closeFile(editor: VimEditor, context: ExecutionContext) {
    // If no view holds this file, nothing is closed.
    runBlocking { viewEntity(editor.editorEntity.fileAddress) }?.let(::closeView)
  }

  override fun closeFile(number: Int, context: ExecutionContext) {
    // number is a zero-based index into the views; an index out of range is ignored.
    ViewEntity.all().getOrNull(number)?.let(::closeView)
  }

  override fun displayFileInfo(vimEditor: VimEditor, fullPath: Boolean) {
    // As CTRL-G: the file's name, its line count and how far into it the caret's line is.
    val editor = vimEditor.editorEntity
    // Drops one trailing newline so it is not counted as an extra line. For example, "a\nb\n"
    // gives 2 lines. Empty text still gives 1 line, so the division below never divides by zero.
    val lines = editor.text.removeSuffix("\n").lines().size
    // Counts the newlines before the caret, plus one, to get the caret's 1-based line.
    val line = editor.text.take(editor.caret).count { it == '\n' } + 1
    val name = if (fullPath) editor.path else editor.path.fileName
    injector.outputPanel.output(vimEditor, "\"$name\" $lines line${if (lines == 1) "" else "s"} --${line * 100 / lines}%--")
  }

  override fun displayLocationInfo(vimEditor: VimEditor) {
    // As g CTRL-G: where the caret stands among the columns, lines, words and bytes.
    val text = vimEditor.editorEntity.text
    // The caret is clamped to the text length so take and lastIndexOf stay in range.
    val caret = vimEditor.editorEntity.caret.coerceAtMost(text.length)
    val lines = text.removeSuffix("\n").lines()
    val line = text.take(caret).count { it == '\n' }
    // Column is the distance from the last newline before the caret. For "ab\ncd" with the caret
    // at 4, lastIndexOf gives 2, so the column is 1 and the output shows Col 2. At caret 0 the
    // search returns -1, so the column is 0.
    val column = caret - (text.lastIndexOf('\n', caret - 1) + 1)
    // Words are runs of non-whitespace. The Word count below includes every run that starts at or
    // before the caret.
    val words = Regex("\\S+").findAll(text).toList()
    injector.outputPanel.output(
      vimEditor,
      "Col ${column + 1} of ${lines.getOrElse(line) { "" }.length}; Line ${line + 1} of ${lines.size}; " +
        "Word ${words.count { it.range.first <= caret }} of ${words.size}; " +
        "Byte ${text.take(caret).toByteArray().size + 1} of ${text.toByteArray().size}",
    )
  }

  override fun getProjectId(project: Any): String {
    // Ignores project and always returns the host id.
    return application.hostId
  }

  override fun openFile(filename: String, context: ExecutionContext): Boolean {
    // Any exception from openView is reported as false.
    return runCatching { openView(FileAddress(application.hostId, ProtocolPath.of(filename, Os.local()))) }.isSuccess
  }

  override fun saveFile(editor: VimEditor, context: ExecutionContext) {
    editor.editorEntity.save()
  }

  override fun saveFiles(editor: VimEditor, context: ExecutionContext) {
    // Saves every editor entity, not just the given editor.
    EditorEntity.all().forEach { it.save() }
  }

  /**
   * projectId and protocol are not used. The result is null when no view exists, the view is gone,
   * or it does not show an editor layout.
   */
  override fun selectEditor(projectId: String, documentPath: String, protocol: String?): VimEditor? {
    val fileAddress = FileAddress(application.hostId, ProtocolPath.of(documentPath, Os.local()))
    val editorLayoutEntity = runBlocking<ViewEntity?> {
      viewEntity(fileAddress)
    }?.takeIfExists()?.let { viewEntity ->
      viewEntity.userEntity as? EditorLayoutEntity
    } ?: return null

    val editorEntity = editorLayoutEntity.editor

    val mutableEditorModel = editorModel(editorEntity, findPluginScope(VimPlugin), false)
    return FleetMutableVimEditor(mutableEditorModel, null, null)
  }

  override fun selectFile(count: Int, context: ExecutionContext): Boolean {
    // Returns true only if a view exists at that index and was activated.
    return ViewEntity.all().getOrNull(count)?.also(::activate) != null
  }

  override fun selectNextFile(count: Int, context: ExecutionContext) {
    val views = ViewEntity.all()
    if (views.isEmpty()) return
    // mod wraps both ways. With 3 views, the active view at 2, and count 1, the result is 0. If
    // the active view is not in the list, indexOf gives -1, so count 1 lands on view 0.
    activate(views[(views.indexOf(activeView) + count).mod(views.size)])
  }

  override fun selectPreviousTab(context: ExecutionContext) {
    previousView()?.let(::activate)
  }

  /**
   * Works only for FleetMutableVimEditor. Any other VimEditor makes the cast throw.
   */
  private val VimEditor.editorEntity get() = (this as FleetMutableVimEditor).mutableEditorModel.editor
}
