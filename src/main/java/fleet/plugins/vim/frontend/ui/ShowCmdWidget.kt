/*
 * Shows the vim state's unhandled keys as a status-bar widget in the left group, and defines the
 * text style vim widgets share. render checks three conditions in turn (the emulation setting, the
 * showCmdUI flag, a non-null unhandledKeysUI) and draws nothing as soon as one fails. Otherwise it
 * passes the string to a private composable, which shortens it and draws it in the primary text
 * colour.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.maddyhome.idea.vim.api.injector

import fleet.common.document.EditorEntity
import fleet.compose.foundation.text.FontSpec
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.settings.queryFrontendSettings
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled

import noria.NoriaContext

class ShowCmdWidget : StatusBarWidget {
  override val id: String = "vim-unhandled-keys"
  override val widgetGroup: WidgetGroup = WidgetGroup.LEFT

  @Composable
  override fun render(editorEntity: EditorEntity?) {
    val emulationEnabled = queryFrontendSettings(vimEmulationEnabled)
    if (!emulationEnabled) return

    val fleetVimState = injector.fleet().vimState
    if (!fleetVimState.showCmdUI) return

    val unhandledKeysUI = fleetVimState.unhandledKeysUI ?: return
    NoriaContext.ShowCmdWidget(unhandledKeysUI)
  }

  override val placementRequests: Set<WidgetPlacement> = emptySet()

  @Composable
  private fun NoriaContext.ShowCmdWidget(content: String) {
    // Strings of up to 10 characters show whole. Longer ones keep only their last 10 characters
    // behind an ellipsis, so "abcdefghijkl" (12 characters) shows as "…cdefghijkl".
    val displayedContent = content.takeIf { it.length <= 10 } ?: ("…" + content.takeLast(10))
    UiText(
      text = displayedContent,
      color = theme[ThemeKeys.textPrimary],
      textSpec = vimWidgetTextSpec(),
    )
  }
}

/**
 * 12sp medium-weight Inter, with a line height factor that gives lines about 16sp tall (12 ×
 * 1.3333334 ≈ 16).
 */
fun vimWidgetTextSpec(): TextSpec = TextSpec(
  fontSpec = FontSpec(
    family = "Inter",
    size = 12.sp,
    weight = FontWeight.Medium.weight,
  ),
  lineHeightFactor = 1.3333334f,
)
