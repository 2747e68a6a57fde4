// Stand-in for the Vim engine's key handling: a few NORMAL-mode commands and Ex commands, computed
// from the key and the engine's state.
package com.maddyhome.idea.vim

import com.maddyhome.idea.vim.api.*
import com.maddyhome.idea.vim.state.mode.*
import java.awt.event.InputEvent.CTRL_DOWN_MASK
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

/**
 * Only the keys matched in handleKey act; counts, operators and motions just collect in
 * pendingKeys, unlike IdeaVim's KeyHandler, which parses them through mappings and its command
 * tree.
 */
object KeyHandler {
  private val esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
  private val enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
  private val ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, CTRL_DOWN_MASK)
  private val ctrlG = KeyStroke.getKeyStroke(KeyEvent.VK_G, CTRL_DOWN_MASK)

  /** Keys taken but not yet resolved into a command, as 'showcmd' shows them. */
  var pendingKeys = ""
    private set

  var recordingRegister: Char? = null
    private set

  private var awaitingRegister = false
  private var commandLine: VimCommandLine? = null

  /** Returns whether the key was taken; text typed in INSERT, REPLACE or the command line is not. */
  fun handleKey(editor: VimEditor, key: KeyStroke): Boolean {
    val state = injector.vimState
    val char = key.keyChar
    when {
      key == esc -> {
        closeCommandLine()
        state.isReplaceCharacter = false
        awaitingRegister = false
        setMode(editor, Mode.NORMAL())
      }
      editor.mode == Mode.INSERT || editor.mode == Mode.REPLACE -> return false
      editor.mode == Mode.CMD_LINE -> {
        if (key != enter) return false
        val line = commandLine?.text.orEmpty()
        closeCommandLine()
        setMode(editor, Mode.NORMAL())
        execute(editor, line)
      }
      state.isReplaceCharacter -> state.isReplaceCharacter = false
      awaitingRegister -> {
        awaitingRegister = false
        if (char.isLetterOrDigit()) recordingRegister = char
      }
      key == ctrlG -> if (pendingKeys.endsWith("g")) injector.file.displayLocationInfo(editor) else injector.file.displayFileInfo(editor, false)
      char == 'q' -> if (recordingRegister != null) recordingRegister = null else awaitingRegister = true
      char == 'i' -> setMode(editor, Mode.INSERT)
      char == 'R' -> setMode(editor, Mode.REPLACE)
      char == 'v' -> setMode(editor, Mode.VISUAL(SelectionType.CHARACTER_WISE))
      char == 'V' -> setMode(editor, Mode.VISUAL(SelectionType.LINE_WISE))
      key == ctrlV -> setMode(editor, Mode.VISUAL(SelectionType.BLOCK_WISE))
      char == 'r' -> state.isReplaceCharacter = true
      char == ':' -> {
        setMode(editor, Mode.CMD_LINE)
        commandLine = injector.commandLine.createCommandPrompt(editor, ":", "")
      }
      else -> {
        pendingKeys += if (char == KeyEvent.CHAR_UNDEFINED) "^${key.keyCode.toChar()}" else char
        return true
      }
    }
    pendingKeys = ""
    return true
  }

  private fun closeCommandLine() {
    commandLine?.close()
    commandLine = null
  }

  private fun setMode(editor: VimEditor, mode: Mode) {
    val oldMode = editor.mode
    if (oldMode == mode) return
    editor.mode = mode
    injector.listenersNotifier.notifyModeChanged(editor, oldMode)
  }

  private fun execute(editor: VimEditor, line: String) {
    // Names must be typed in full here, so ":write" gives E492, and ":echo" prints its argument as
    // typed, where Vim evaluates it as an expression.
    val (command, argument) = Regex("([a-z]+)\\s*(.*)").matchEntire(line.trim())?.destructured ?: return
    val file = injector.file
    val context = ExecutionContext()
    when (command) {
      "echo" -> injector.outputPanel.output(editor, argument)
      "e" -> if (!file.openFile(argument, context)) injector.outputPanel.output(editor, "Can't open file $argument")
      "w" -> file.saveFile(editor, context)
      "wa" -> file.saveFiles(editor, context)
      "q" -> file.closeFile(editor, context)
      "bn" -> file.selectNextFile(1, context)
      "b" -> if (argument == "#") file.selectPreviousTab(context) else file.selectFile((argument.toIntOrNull() ?: 0) - 1, context)
      else -> injector.outputPanel.output(editor, "E492: Not an editor command: $line")
    }
  }
}
