/*
 * Connects the Vim engine to this front end. The global injector is taken to be a
 * FleetVimInjector, which fleet() casts to, and its services are built once along with it. The
 * enabler reads the vimEmulationEnabled setting on each call rather than caching it, and init
 * passes later changes of that setting on to the engine's plug-in listeners. FleetVimState has no
 * mode of its own: it reads the mode of whichever VimEditor interceptInput stored last. Its
 * Compose fields change only in update(), which interceptInput calls right after
 * KeyHandler.handleKey, so whatever reads them sees the state as of the last key handled.
 */
package fleet.plugins.vim.frontend

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.maddyhome.idea.vim.KeyHandler
import com.maddyhome.idea.vim.api.VimCommandLineService
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimEnabler
import com.maddyhome.idea.vim.api.VimFileBase
import com.maddyhome.idea.vim.api.VimInjector
import com.maddyhome.idea.vim.api.VimModalInputService
import com.maddyhome.idea.vim.api.VimOptionGroup
import com.maddyhome.idea.vim.api.VimOutputPanelService
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.VimListenersNotifier
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import fleet.frontend.settings.onSettingChanged
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.service.FleetVimCommandLineService
import fleet.plugins.vim.frontend.service.FleetVimFileService
import fleet.plugins.vim.frontend.service.FleetVimModalInputService
import fleet.plugins.vim.frontend.service.FleetVimOutputPanelService

/** Hands the engine this front end's services; Vim is on while the "Enable Vim emulation" setting is. */
class FleetVimInjector : VimInjector {
  override val listenersNotifier = VimListenersNotifier()
  override val enabler = object : VimEnabler {
    // Read afresh on every key, so turning the setting off stops interception at the next key.
    override fun isEnabled() = queryFrontendSettings(vimEmulationEnabled)
  }
  override val vimState = FleetVimState()
  override val optionGroup = VimOptionGroup()
  override val file: VimFileBase = FleetVimFileService()
  override val commandLine: VimCommandLineService = FleetVimCommandLineService()
  override val modalInput: VimModalInputService = FleetVimModalInputService()
  override val outputPanel: VimOutputPanelService = FleetVimOutputPanelService()

  init {
    // Turning the setting on or off reaches the plug-in listeners.
    onSettingChanged(vimEmulationEnabled) {
      if (it) listenersNotifier.notifyPluginTurnedOn() else listenersNotifier.notifyPluginTurnedOff()
    }
  }
}

/**
 * This is an unchecked downcast: it throws ClassCastException if the global injector is any other
 * VimInjector.
 */
fun VimInjector.fleet(): FleetVimInjector = this as FleetVimInjector

fun initializeOptions() = injector.optionGroup.initialiseOptions()

fun vimPluginScope(): PluginScope = findPluginScope(VimPlugin)

/**
 * The engine's state of the editor in use, and the Compose state that the status bar widgets read,
 * brought up to date from the engine after each key.
 */
class FleetVimState : VimStateMachine {
  var editor: VimEditor? = null
  // Until a key has set editor, each read builds a new NORMAL mode.
  override val mode: Mode get() = editor?.mode ?: Mode.NORMAL()
  override var isReplaceCharacter = false

  // Starts as NORMAL, the same as the fallback in mode, so the two agree before the first update.
  var modeUI: Mode by mutableStateOf(Mode.NORMAL())
  var showModeUI by mutableStateOf(true)
  var showCmdUI by mutableStateOf(true)
  var unhandledKeysUI: String? by mutableStateOf(null)
  var registerCharUI: Char? by mutableStateOf(null)

  fun update() {
    modeUI = mode
    showModeUI = injector.optionGroup.getOption("showmode")
    showCmdUI = injector.optionGroup.getOption("showcmd")
    unhandledKeysUI = KeyHandler.pendingKeys.ifEmpty { null }
    registerCharUI = KeyHandler.recordingRegister
  }
}
