/*
 * Drives the Vim plug-in through the host's keyboard, settings and views, then checks editor text,
 * caret style, input-method commits, completion suppression, status bar and bottom panel
 * rendering, file lookup and Ex commands. Tests share global state: the loaded plug-in, open
 * views, the setting and the engine's key handler. For that reason each test begins with fresh().
 * keys returns one consumed flag per key, so an expectation such as listOf(true, true, false)
 * reads one result per key in order.
 */
@file:OptIn(ExperimentalTestApi::class)

package fleet.plugins.vim.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.*
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.*
import fleet.api.*
import fleet.common.document.EditorEntity
import fleet.common.settings.*
import fleet.compose.theme.text.TextMatching
import fleet.frontend.*
import fleet.frontend.code.inlineCompletion.*
import fleet.frontend.editor.*
import fleet.frontend.editor.components.*
import fleet.frontend.navigation.*
import fleet.frontend.settings.*
import fleet.frontend.ui.editor.*
import fleet.kernel.plugins.*
import fleet.plugins.vim.frontend.ui.VimOutputPanel
import java.nio.file.Files
import kotlin.io.path.*
import noria.NoriaContext
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/**
 * lazy runs loadPlugin on the first read, and every later read reuses that result, so tests in any
 * order share one loaded plug-in.
 */
private val loaded by lazy { loadPlugin(VimPlugin()) }

private fun vim(on: Boolean) = updateFrontendSettings(vimEmulationEnabled, SettingsFileLocation(SettingsLocation.LOCAL), on)

/**
 * Each name becomes a KEY_PRESSED event through keyEvent, and the list holds the consumed result
 * of typeKey for each key.
 */
private fun keys(vararg names: String) = names.map { typeKey(keyEvent(it)) }

private fun open(text: String = ""): EditorEntity {
  val file = Files.createTempFile("vim", ".txt").apply { writeText(text) }
  openView(FileAddress(application.hostId, ProtocolPath.of(file.toString(), Os.local())))
  // The !! throws if opening the file left no active editor.
  return activeEditor!!
}

/** Closes other tests' editors, turns Vim on and opens a new file in NORMAL. */
private fun fresh(): EditorEntity {
  loaded
  // Closing every view drops the editors of earlier tests, so the editor opened below is the
  // active one.
  ViewEntity.all().forEach(::closeView)
  vim(true)
  // Escape is pressed first, so the test's own keys start from NORMAL with nothing pending.
  return open().also { keys("<Esc>") }
}

private fun ComposeUiTest.ex(command: String) {
  keys(":")
  // This waits for the command line to render and take the keyboard, so that the command's
  // characters go to its text input and not to the editor. For example, ex("w") sends ':', then
  // 'w' and '<CR>'.
  waitForIdle()
  keys(*command.map { "$it" }.toTypedArray(), "<CR>")
  waitForIdle()
}

class VimPluginTest {
  @Test
  fun `loading the plug-in registers its setting, widgets and editor contributions`() {
    loaded
    val setting = contributions<Setting<*>>().single { it.key == vimEmulationEnabled }
    assertEquals("Enable Vim emulation" to SettingsGroups.global, setting.presentableName to setting.group)
    val widgets = contributions<StatusBarWidget>().map { it.id to it.widgetGroup }
    // The comparison is against a list, so contribution order matters as well as group.
    assertEquals(listOf("vim-unhandled-keys" to WidgetGroup.LEFT, "vim-macro-recording" to WidgetGroup.RIGHT, "vim-mode" to WidgetGroup.RIGHT), widgets)
    for (kind in listOf(EditorComponent::class, InputInterceptor::class, InputMethodHandlerTransformer::class,
      CaretStyleTransformer::class, InlineCompletionSuppressor::class, CompletionPopupSuppressor::class)) {
      // Counting over all contributions checks that each of these kinds was registered exactly
      // once.
      assertEquals(1, contributions.count { kind.isInstance(it) })
    }
  }

  @Test
  fun `the setting's checkbox turns Vim on, at the local location only`() = runComposeUiTest {
    fresh()
    // Vim is turned off so that the checkbox starts off and the click can be seen turning it on.
    vim(false)
    val view = contributions<Setting<*>>().single { it.key == vimEmulationEnabled }.view!!
    setContent { view(NoriaContext, SettingsFileLocation(SettingsLocation.LOCAL), TextMatching.Matcher(""), Modifier) }
    onNodeWithText("Experimental version with\u00A0limited features").assertExists()
    onNode(isToggleable()).assertIsOff().performClick().assertIsOn()
    assertTrue(queryFrontendSettings(vimEmulationEnabled))
    assertEquals(setOf(SettingsLocation.LOCAL), vimEmulationEnabled.locations)
  }

  @Test
  fun `keys go to Vim only while it is on, and typed text is left to the editor in INSERT`() {
    val editor = fresh()
    vim(false)
    // With Vim off, 'v' is not consumed, so the editor types it; that v is the first character of
    // the "vx" checked below.
    assertEquals(listOf(false), keys("v"))
    vim(true)
    assertEquals(listOf(true), keys("v"))
    assertEquals(Mode.VISUAL(SelectionType.CHARACTER_WISE), injector.vimState.mode)
    // <Esc> and i are consumed; x in INSERT is not consumed, so the editor types it.
    assertEquals(listOf(true, true, false), keys("<Esc>", "i", "x"))
    assertEquals(Mode.INSERT, injector.vimState.mode)
    assertEquals("vx", editor.text)
  }

  @Test
  fun `the caret follows the mode and keeps blinking`() {
    val editor = fresh()
    // Each key is pressed and the caret renderer's name is read right after it, giving one name
    // per key.
    val carets = listOf("i", "<Esc>", "R", "<Esc>", "v", "<Esc>", "r").map { keys(it).let { editor.caretStyle().caretRenderer.name } }
    assertEquals(listOf("vertical", "block", "underline", "block", "block", "block", "underline"), carets)
    assertTrue(editor.caretStyle().blinking)
    vim(false)
    assertEquals("vertical", editor.caretStyle().caretRenderer.name)
  }

  @Test
  fun `input-method text reaches the editor in INSERT only`() {
    val editor = fresh()
    // The a committed in NORMAL is dropped, while b in INSERT and c with Vim off reach the text,
    // which gives "bc".
    editor.inputMethodHandler()!!.commitText("a")
    keys("i")
    editor.inputMethodHandler()!!.commitText("b")
    keys("<Esc>")
    vim(false)
    editor.inputMethodHandler()!!.commitText("c")
    assertEquals("bc", editor.text)
  }

  @Test
  fun `the status bar shows the mode, the pending keys and the recording register`() = runComposeUiTest {
    val editor = fresh()
    setContent { StatusBar(editor) }
    keys("V")
    onNodeWithText("V-LINE").assertExists()
    // q a starts recording into register a. The twelve digits stay pending, and the assertion
    // below expects only their last ten, after an ellipsis.
    keys("<Esc>", "q", "a", *"123456789012".map { "$it" }.toTypedArray())
    onNodeWithText("A").assertExists()
    onNodeWithContentDescription("Recording @a").assertExists()
    onNodeWithText("…3456789012").assertExists()
    vim(false)
    onNodeWithText("NORMAL").assertDoesNotExist()
    onNodeWithText("A").assertDoesNotExist()
    onNodeWithText("…3456789012").assertDoesNotExist()
    vim(true)
    // Stops the recording so it does not carry into later tests.
    keys("<Esc>", "q")
  }

  @Test
  fun `completions are cancelled and suppressed outside INSERT`() {
    val first = fresh()
    val second = open()
    keys("i")
    // All three succeed in INSERT, across two editors.
    assertTrue(first.startInlineCompletion("x") && second.openCompletionPopup("y") && first.openCompletionPopup("y"))
    keys("<Esc>")
    // Leaving INSERT clears completions in both editors, not only the active one.
    assertEquals(emptyList<String>(), first.inlineCompletions + first.popups + second.popups)
    assertFalse(first.startInlineCompletion("x") || first.openCompletionPopup("y"))
    vim(false)
    assertTrue(first.startInlineCompletion("x") && first.openCompletionPopup("y"))
    vim(true)
    // Turning Vim back on while in NORMAL clears the completions made while it was off.
    assertEquals(emptyList<String>(), first.inlineCompletions + first.popups)
  }

  @Test
  fun `the command line runs its text on Enter and closes on Escape`() = runComposeUiTest {
    val editor = fresh()
    setContent { EditorBottomPanel(editor) }
    ex("echo hi")
    onNodeWithText("hi").assertExists()
    // The echoed text takes the command line's place, and running the command returns the engine
    // to NORMAL.
    onNodeWithText(":").assertDoesNotExist()
    assertEquals(Mode.NORMAL(), injector.vimState.mode)
    keys(":")
    onNodeWithText(":").assertExists()
    keys("<Esc>")
    onNodeWithText(":").assertDoesNotExist()
  }

  @Test
  fun `a modal prompt and the output panel render`() = runComposeUiTest {
    val editor = fresh()
    // The editor is wrapped with no viewport or font metrics, and create blocks until the prompt's
    // renderer exists.
    val prompt = injector.modalInput.create(FleetMutableVimEditor(MutableEditorModel(editor), null, null), "Replace with:")
    setContent { Column { EditorBottomPanel(editor); NoriaContext.VimOutputPanel(listOf("one", "two"), "typed") } }
    onNodeWithText("Replace with:").assertExists()
    assertEquals("", prompt.text)
    listOf("one", "two", "typed").forEach { onNodeWithText(it).assertExists() }
  }

  @Test
  fun `selectEditor finds only an open file`() {
    val editor = fresh()
    val file = injector.file
    val found = file.selectEditor(file.getProjectId(Unit), editor.path.toString(), null) as FleetMutableVimEditor
    assertSame(editor, found.mutableEditorModel.editor)
    // A sibling file that no open view shows gives null.
    assertNull(file.selectEditor("", editor.path.resolveSibling("not-open.txt").toString(), null))
  }

  @Test
  fun `Ex commands open, save and switch files, and CTRL-G tells of the file`() = runComposeUiTest {
    val first = fresh()
    // nanoTime makes a name unlikely to exist already, so :e opens a new file.
    val second = first.path.resolveSibling("second-${System.nanoTime()}.txt")
    setContent { EditorBottomPanel(activeEditor) }
    ex("e $second")
    keys("i", "n", "e", "w", "<Esc>")
    ex("w")
    assertEquals("new", second.readText())
    // b 1, bn and b# switch to buffer 1, to the next buffer and to the alternate buffer in turn.
    ex("b 1")
    assertSame(first, activeEditor)
    ex("bn")
    assertEquals(second, activeEditor!!.path)
    ex("b#")
    assertSame(first, activeEditor)
    keys("<C-g>")
    // For the one-line first file, the message gives its quoted name, its line count and the
    // position percentage.
    onNodeWithText("\"${first.path.fileName}\" 1 line --100%--").assertExists()
  }
}
