/*
 * Registers Vim emulation with the editor when the plugin loads. It installs the Vim injector and
 * hooks completion removers into Vim's listeners. It then adds the enable setting and wires the
 * input, input-method and caret-style hooks, plus three status bar widgets. The input-method and
 * caret transformers return their input unchanged while emulation is disabled.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.options.helpers.GuiCursorMode
import com.maddyhome.idea.vim.options.helpers.GuiCursorOptionHelper
import com.maddyhome.idea.vim.options.helpers.GuiCursorType
import fleet.frontend.editor.caretStyleTransformer
import fleet.frontend.editor.editorComponent
import fleet.frontend.editor.inputInterceptor
import fleet.frontend.editor.inputMethodHandlerTransformer
import fleet.frontend.editor.statusBarWidget
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.listeners.CompletionPopupRemover
import fleet.plugins.vim.frontend.listeners.InlineCompletionRemover
import fleet.plugins.vim.frontend.listeners.registerVimCompletionPopupSuppressor
import fleet.plugins.vim.frontend.listeners.registerVimInlineCompletionSuppressor
import fleet.plugins.vim.frontend.ui.MacroRecordingWidget
import fleet.plugins.vim.frontend.ui.ModeWidget
import fleet.plugins.vim.frontend.ui.ShowCmdWidget
import noria.closure
import noria.ui.components.editor.CaretRenderers

class VimPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = VimPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Assigned first because the listener setup just below reads injector.listenersNotifier, and
    // the transformers read injector state.
    injector = FleetVimInjector()
    initializeOptions()

    val listenersNotifier = injector.listenersNotifier
    listenersNotifier.apply {
      // The same remover instance is added to both the plugin listener list and the mode-change
      // listener list, so it responds to either kind of event.
      val inlineCompletionRemover = InlineCompletionRemover()
      vimPluginListeners.add(inlineCompletionRemover)
      modeChangeListeners.add(inlineCompletionRemover)
    }
    registerVimInlineCompletionSuppressor(this)

    listenersNotifier.apply {
      val completionPopupRemover = CompletionPopupRemover()
      vimPluginListeners.add(completionPopupRemover)
      modeChangeListeners.add(completionPopupRemover)
    }
    registerVimCompletionPopupSuppressor(this)

    settings {
      setting(vimEmulationEnabled) {
        ui {
          presentableName = "Enable Vim emulation"
          group = SettingsGroups.global
          renderer(closure { location, queryMatcher, _ ->
            vimEmulationEnabledView(location = location, textMatcher = queryMatcher)
          })
        }
      }
    }
    editorComponent(VimEditorComponentEntity) { editorEntity ->
      VimEditorComponentEntity.forEditor(editorEntity)
    }
    // Every intercepted input gets a new mutable Vim editor, built from the document, viewport and
    // font metrics, before interceptInput handles it.
    inputInterceptor(closure { input, document, viewport, metrics ->
      interceptInput(
        handlerScope = this,
        input = input,
        editor = FleetMutableVimEditor(mutableEditorModel = document, editorViewport = viewport, fontMetrics = metrics)
      )
    })

    inputMethodHandlerTransformer(closure { inputMethodHandler, _ ->
      if (!injector.enabler.isEnabled()) {
        return@closure inputMethodHandler
      }

      // A null handler stays null. Any other handler is wrapped together with the current Vim
      // state.
      inputMethodHandler?.let { ModeConditionalInputMethodHandler(injector.vimState, it) }
    })

    caretStyleTransformer { caretStyle, _ ->
      if (!injector.enabler.isEnabled()) {
        return@caretStyleTransformer caretStyle
      }

      val vimState = injector.vimState
      // The current mode, and whether a single-character replace is pending, select the guicursor
      // attributes. For example, a BLOCK shape gives a block caret, HOR gives an underline and VER
      // gives a vertical bar.
      val currModeFlags = GuiCursorMode.fromMode(vimState.mode, vimState.isReplaceCharacter)
      val guiCursorAttributes = GuiCursorOptionHelper.getAttributes(currModeFlags)

      val caretRenderers = when (guiCursorAttributes.type) {
        GuiCursorType.BLOCK -> CaretRenderers.Block
        GuiCursorType.HOR -> CaretRenderers.Underline
        GuiCursorType.VER -> CaretRenderers.Vertical
      }

      // Only the renderer changes; the blinking setting is carried over from the incoming style.
      caretStyle.copy(blinking = caretStyle.blinking, caretRenderer = caretRenderers.caretRenderer)
    }

    statusBarWidget(ShowCmdWidget())
    statusBarWidget(MacroRecordingWidget())
    statusBarWidget(ModeWidget())
  }
}
