/*
 * Shows a rounded badge in the editor status bar while vim emulation is enabled and the vim state
 * holds a non-null register character. render checks the setting first, then reads the register,
 * and returns early, drawing nothing, when either check fails. Only a present register reaches the
 * private composable, which draws an icon and the register letter.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.maddyhome.idea.vim.api.injector

import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.queryFrontendSettings
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled

import noria.NoriaContext

class MacroRecordingWidget : StatusBarWidget {
  override val id: String = "vim-macro-recording"
  override val widgetGroup: WidgetGroup = WidgetGroup.RIGHT
  /**
   * Requests a spot before the widget with id "vim-mode", and also requests the Last placement.
   */
  override val placementRequests: Set<WidgetPlacement> = setOf(WidgetPlacement.Before("vim-mode"), WidgetPlacement.Last)

  @Composable
  override fun render(editorEntity: EditorEntity?) {
    if (queryFrontendSettings(vimEmulationEnabled).not()) return
    // A null register ends rendering here, so no badge is shown.
    val recordingRegister =
      injector.fleet().vimState.registerCharUI ?: return
    NoriaContext.MacroRecordingWidget(recordingRegister)
  }

  @Composable
  private fun NoriaContext.MacroRecordingWidget(register: Char) {
    // Background and border share one 4dp rounded shape so the fill matches the outline; padding
    // comes after both, insetting the content inside the border.
    Row(
      Modifier
        .background(theme[VimThemeKeys.macroRecordingBackground], RoundedCornerShape(4.dp))
        .border(BorderStroke(1.dp, theme[VimThemeKeys.macroRecordingBorder]), RoundedCornerShape(4.dp))
        .padding(2.dp)
        .tooltip("Recording @$register")
    ) {
      Icon(IconKeys.Plugins.Vim.recording)
      Spacer(Modifier.width(2.dp))
      // The label is uppercased but the tooltip keeps the raw character: register 'q' shows "Q"
      // with tooltip "Recording @q".
      UiText(
        register.uppercase(),
        theme[VimThemeKeys.macroRecordingText],
        textSpec = vimWidgetTextSpec(),
        modifier = Modifier.padding(end = 2.dp)
      )
    }
  }
}
