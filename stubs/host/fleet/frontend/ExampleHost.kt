// Example host: does the host editor's part for the Vim plug-in, no more. Usage: FILE [KEY...]
package fleet.frontend

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import com.maddyhome.idea.vim.api.injector
import fleet.api.*
import fleet.common.settings.*
import fleet.frontend.editor.*
import fleet.frontend.navigation.*
import fleet.frontend.settings.updateFrontendSettings
import fleet.frontend.ui.editor.EditorBottomPanel
import fleet.kernel.plugins.loadPlugin
import fleet.plugins.vim.frontend.*
import java.awt.Canvas
import java.awt.event.*
import java.io.File
import org.jetbrains.skia.EncodedImageFormat

/** The key pressed for a Vim key name: <Esc>, <CR>, <Space>, <C-x> or one character. */
fun keyEvent(name: String): KeyEvent {
  val (char, modifiers) = when {
    name == "<Esc>" -> '\u001b' to 0
    name == "<CR>" -> '\n' to 0
    name == "<Space>" -> ' ' to 0
    name.startsWith("<C-") -> (name[3].code and 0x1f).toChar() to InputEvent.CTRL_DOWN_MASK
    else -> name.single() to 0
  }
  val code = if (modifiers != 0) KeyEvent.getExtendedKeyCodeForChar(name[3].code) else KeyEvent.getExtendedKeyCodeForChar(char.code)
  return KeyEvent(Canvas(), KeyEvent.KEY_PRESSED, 0, modifiers, code, char)
}

fun main(args: Array<String>) {
  loadPlugin(VimPlugin())
  updateFrontendSettings(vimEmulationEnabled, SettingsFileLocation(SettingsLocation.LOCAL), true)
  openView(FileAddress(application.hostId, ProtocolPath.of(args[0], Os.local())))
  val scene = ImageComposeScene(640, 120, Density(1.5f)) { EditorBottomPanel(activeEditor) }
  for (name in args.drop(1)) {
    val consumed = typeKey(keyEvent(name))
    scene.render() // a command line that opened takes the keyboard once it shows
    val caret = activeEditor?.caretStyle()?.caretRenderer?.name
    println("$name consumed=${if (consumed) "yes" else "no"} mode=${injector.vimState.mode::class.simpleName} caret=$caret")
  }
  val png = File(System.getProperty("java.io.tmpdir"), "vim-example.png")
  png.writeBytes(scene.render().encodeToData(EncodedImageFormat.PNG)!!.bytes)
  scene.close()
  println(png.path)
}
