// Stand-in for the Vim engine's service API: the injector and the services a front end hands in.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.common.VimListenersNotifier
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode

lateinit var injector: VimInjector

/**
 * Holds only the services this code uses; IdeaVim's injector offers many more.
 */
interface VimInjector {
  val listenersNotifier: VimListenersNotifier
  val enabler: VimEnabler
  val vimState: VimStateMachine
  val optionGroup: VimOptionGroup
  val file: VimFileBase
  val commandLine: VimCommandLineService
  val modalInput: VimModalInputService
  val outputPanel: VimOutputPanelService
}

interface VimEnabler {
  fun isEnabled(): Boolean
}

interface VimEditor {
  var mode: Mode
}

open class ExecutionContext

abstract class VimFileBase {
  abstract fun closeFile(editor: VimEditor, context: ExecutionContext)
  abstract fun closeFile(number: Int, context: ExecutionContext)
  abstract fun displayFileInfo(vimEditor: VimEditor, fullPath: Boolean)
  abstract fun displayLocationInfo(vimEditor: VimEditor)
  abstract fun getProjectId(project: Any): String
  abstract fun openFile(filename: String, context: ExecutionContext): Boolean
  abstract fun saveFile(editor: VimEditor, context: ExecutionContext)
  abstract fun saveFiles(editor: VimEditor, context: ExecutionContext)
  abstract fun selectEditor(projectId: String, documentPath: String, protocol: String?): VimEditor?
  abstract fun selectFile(count: Int, context: ExecutionContext): Boolean
  abstract fun selectNextFile(count: Int, context: ExecutionContext)
  abstract fun selectPreviousTab(context: ExecutionContext)
}

/** A line of input that the front end shows: the command line or a modal prompt. */
interface VimCommandLine {
  val text: String
  fun close()
}

interface VimCommandLineService {
  fun createCommandPrompt(editor: VimEditor, label: String, initText: String): VimCommandLine
}

interface VimModalInputService {
  fun create(editor: VimEditor, label: String): VimCommandLine
}

interface VimOutputPanelService {
  fun output(editor: VimEditor, text: String)
}

/** Option values by name; none can be read before initialiseOptions() sets Vim's defaults. */
class VimOptionGroup {
  private val values = mutableMapOf<String, Any>()

  /**
   * Sets just three options, so getOption throws for any other name, unlike IdeaVim, whose option
   * group defines all the options it supports.
   */
  fun initialiseOptions() {
    values["guicursor"] = "n-v-c:block-Cursor/lCursor,ve:ver35-Cursor,o:hor50-Cursor,i-ci:ver25-Cursor/lCursor," +
      "r-cr:hor20-Cursor/lCursor,sm:block-Cursor-blinkwait175-blinkoff150-blinkon175"
    values["showmode"] = true
    values["showcmd"] = true
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getOption(name: String): T = values.getValue(name) as T
}
