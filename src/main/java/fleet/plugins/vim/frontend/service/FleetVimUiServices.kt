/*
 * Gives the engine its command line, modal prompt and output panel as VimCommandLineRenderer
 * entities shown beneath the editor. Each service deletes every existing renderer before it adds
 * its own. The command line and the prompt come back wrapped in FleetVimCommandLine, which reads
 * its text from the renderer on each access and, when closed, deletes that renderer in a separate
 * asynchronous change.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimCommandLine
import com.maddyhome.idea.vim.api.VimCommandLineService
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimModalInputService
import com.maddyhome.idea.vim.api.VimOutputPanelService
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.plugins.vim.frontend.ui.VimOutputPanel
import fleet.plugins.vim.frontend.vimPluginScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/** One thing shows under the editor at a time: a new command line or output takes the place of the last. */
private fun retractPanels() = VimCommandLineRenderer.all().forEach { VimCommandLineRenderer.delete(it) }

private class FleetVimCommandLine(private val renderer: VimCommandLineRenderer) : VimCommandLine {
  override val text: String get() = renderer.textInputData.text

  override fun close() = vimPluginScope().changeAsync { VimCommandLineRenderer.delete(renderer) }
}

internal class FleetVimCommandLineService : VimCommandLineService {
  override fun createCommandPrompt(editor: VimEditor, label: String, initText: String): VimCommandLine {
    val entityRef = Ref.ObjectRef<VimCommandLineRenderer?>()
    retractPanels()
    vimPluginScope().changeAsync(CommandLineChange(entityRef, editor, label, initText))
    // CommandLineChange must have set entityRef.element by the time changeAsync returns; otherwise
    // the !! throws NullPointerException.
    return FleetVimCommandLine(entityRef.element!!)
  }
}

internal class FleetVimModalInputService : VimModalInputService {
  override fun create(editor: VimEditor, label: String): VimCommandLine {
    val renderer = CompletableDeferred<VimCommandLineRenderer>()
    retractPanels()
    vimPluginScope().contribute(ModalInputRendererSetup(editor, renderer, label))
    // Blocks the calling thread until ModalInputRendererSetup completes the deferred, and this
    // call does not return before that.
    return FleetVimCommandLine(runBlocking { renderer.await() })
  }
}

internal class FleetVimOutputPanelService : VimOutputPanelService {
  override fun output(editor: VimEditor, text: String) = vimPluginScope().changeAsync {
    // Here the retraction runs inside the same change that adds the output renderer, whereas the
    // other two services retract before they start their change.
    retractPanels()
    set(new(VimCommandLineRenderer), VimCommandLineRenderer.rendererAttr, { VimOutputPanel(text.lines(), null) })
  }
}
