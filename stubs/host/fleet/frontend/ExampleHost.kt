// Example host: does the host editor's part for the Vim plug-in and no more. It loads the plug-in,
// turns Vim emulation on, opens FILE and types each KEY (Vim names for special keys), printing a line
// a key, then renders what shows under the editor to a PNG. Usage: FILE [KEY...]
package fleet.frontend

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import com.maddyhome.idea.vim.api.injector
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.frontend.editor.caretStyle
import fleet.frontend.editor.typeKey
import fleet.frontend.navigation.activeEditor
import fleet.frontend.navigation.openView
import fleet.frontend.settings.updateFrontendSettings
import fleet.frontend.ui.editor.EditorBottomPanel
import fleet.kernel.plugins.loadPlugin
import fleet.plugins.vim.frontend.VimPlugin
import fleet.plugins.vim.frontend.vimEmulationEnabled
import java.awt.Canvas
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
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
