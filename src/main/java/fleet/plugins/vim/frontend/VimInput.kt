package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.frontend.editor.InputMethodHandler
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

/**
 * handlerScope is ignored. This overload only fits the shape the host passes.
 */
fun interceptInput(handlerScope: ChangeScope, input: KeyEvent, editor: VimEditor): Boolean = interceptInput(input, editor)

/** Hands a pressed key to Vim while it is on; returns whether Vim consumed it. */
fun interceptInput(inputEvent: KeyEvent, editor: VimEditor): Boolean {
  // Only KEY_PRESSED goes to Vim, so each key reaches it once. Typed and released events pass
  // untouched.
  if (!injector.enabler.isEnabled() || inputEvent.id != KeyEvent.KEY_PRESSED) return false
  val vimState = injector.fleet().vimState
  // Set before handleKey, so the mode and the update read this editor.
  vimState.editor = editor
  val consumed = KeyHandler.handleKey(editor, vimKey(inputEvent))
  // Runs whether or not Vim consumed the key.
  vimState.update()
  return consumed
}

/** A typed character is a character key; a control key or one with no character is a key code. */
private fun vimKey(event: KeyEvent): KeyStroke =
  if (event.keyChar == KeyEvent.CHAR_UNDEFINED || event.keyChar.isISOControl()) KeyStroke.getKeyStroke(event.keyCode, event.modifiersEx)
  else KeyStroke.getKeyStroke(event.keyChar)

/** Lets input-method text into the editor only where Vim lets text in: INSERT and REPLACE. */
class ModeConditionalInputMethodHandler(
  private val vimState: VimStateMachine,
  private val handler: InputMethodHandler,
) : InputMethodHandler {
  override fun commitText(text: String) {
    // In any other mode the text is dropped.
    if (vimState.mode == Mode.INSERT || vimState.mode == Mode.REPLACE) handler.commitText(text)
  }
}
