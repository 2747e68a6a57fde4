/*
 * Draws the current Vim mode as a small colored label in the editor status bar. The editor calls
 * render, which draws nothing when Vim emulation is off or when the Vim state says the mode label
 * should be hidden. Otherwise it reads the mode from the shared Vim state and passes it to the
 * private ModeWidget. ModeWidget first folds operator-pending mode into the mode it will return
 * to. It then asks four helpers for the background, border and text colors from the theme, and for
 * the label text.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.ReturnTo
import com.maddyhome.idea.vim.state.mode.SelectionType

import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.settings.queryFrontendSettings
import fleet.plugins.vim.frontend.fleet
import fleet.plugins.vim.frontend.vimEmulationEnabled

class ModeWidget : StatusBarWidget {
  override val id: String = "vim-mode"

  override val widgetGroup: WidgetGroup = WidgetGroup.RIGHT

  override val placementRequests: Set<WidgetPlacement> = setOf(WidgetPlacement.Last)

  @Composable
  override fun render(editorEntity: EditorEntity?) {
    val isVimEmulationEnabled = queryFrontendSettings(vimEmulationEnabled)

    // Returning early emits no composable, so while emulation is off the widget takes no space in
    // the status bar.
    if (!isVimEmulationEnabled) return

    val state = injector.fleet().vimState

    // The mode label can be hidden by a flag in the Vim state even while emulation is on.
    if (!state.showModeUI) return

    ModeWidget(state.modeUI)
  }

  @Composable
  private fun ModeWidget(mode: Mode) {
    // This step must come first: the three color helpers and getContent have no branch for
    // OP_PENDING and would throw for it.
    val validatedMode = validateMode(mode)

    val backgroundColor = getBackgroundColor(validatedMode)
    val borderColor = getBorderColor(validatedMode)
    val textColor = getTextColor(validatedMode)
    val content = getContent(validatedMode)

    // The fixed width keeps the label the same size as its text changes, for example from INSERT
    // to V-BLOCK.
    Row(
      modifier = Modifier
        .width(69.dp)
        .background(backgroundColor, RoundedCornerShape(4.dp))
        .border(
          BorderStroke(1.dp, borderColor),
          RoundedCornerShape(4.dp)
        )
        .padding(4.dp, 2.dp),
      horizontalArrangement = Arrangement.Center
    ) {
      UiText(content, textColor, textSpec = vimWidgetTextSpec())
    }
  }

  // Operator-pending mode is displayed as the mode it will return to.
  private fun validateMode(mode: Mode): Mode {
    return when (mode) {
      is Mode.OP_PENDING -> {
        // For example, an operator typed from insert mode with returnTo INSERT shows INSERT. Any
        // other returnTo value shows NORMAL.
        when (mode.returnTo) {
          ReturnTo.INSERT -> Mode.INSERT
          ReturnTo.REPLACE -> Mode.REPLACE
          else -> Mode.NORMAL()
        }
      }

      else -> mode
    }
  }

  @Composable
  private fun getBackgroundColor(mode: Mode): Color {
    return when (mode) {
      is Mode.NORMAL -> theme[VimThemeKeys.modeWidgetNormalBackground]
      // INSERT and REPLACE are matched by equality as single values. NORMAL, CMD_LINE, VISUAL and
      // SELECT are matched by type, since they are classes; NORMAL() is constructed above.
      Mode.INSERT -> theme[VimThemeKeys.modeWidgetInsertBackground]
      Mode.REPLACE -> theme[VimThemeKeys.modeWidgetReplaceBackground]
      is Mode.CMD_LINE -> theme[VimThemeKeys.modeWidgetCommandBackground]
      is Mode.VISUAL -> theme[VimThemeKeys.modeWidgetVisualBackground]
      is Mode.SELECT -> theme[VimThemeKeys.modeWidgetSelectBackground]
      else -> throw IllegalStateException("unreachable")
    }
  }

  @Composable
  private fun getBorderColor(mode: Mode): Color {
    return when (mode) {
      is Mode.NORMAL -> theme[VimThemeKeys.modeWidgetNormalBorder]
      Mode.INSERT -> theme[VimThemeKeys.modeWidgetInsertBorder]
      Mode.REPLACE -> theme[VimThemeKeys.modeWidgetReplaceBorder]
      is Mode.CMD_LINE -> theme[VimThemeKeys.modeWidgetCommandBorder]
      is Mode.VISUAL -> theme[VimThemeKeys.modeWidgetVisualBorder]
      is Mode.SELECT -> theme[VimThemeKeys.modeWidgetSelectBorder]
      else -> throw IllegalStateException("unreachable")
    }
  }

  @Composable
  private fun getTextColor(mode: Mode): Color {
    // Any mode other than these six falls through to the else branch and throws. validateMode is
    // the only step that keeps OP_PENDING out.
    return when (mode) {
      is Mode.NORMAL -> theme[VimThemeKeys.modeWidgetNormalText]
      Mode.INSERT -> theme[VimThemeKeys.modeWidgetInsertText]
      Mode.REPLACE -> theme[VimThemeKeys.modeWidgetReplaceText]
      is Mode.CMD_LINE -> theme[VimThemeKeys.modeWidgetCommandText]
      is Mode.VISUAL -> theme[VimThemeKeys.modeWidgetVisualText]
      is Mode.SELECT -> theme[VimThemeKeys.modeWidgetSelectText]
      else -> throw IllegalStateException("unreachable")
    }
  }

  private fun getContent(mode: Mode): String {
    return when (mode) {
      is Mode.NORMAL -> "NORMAL"
      Mode.INSERT -> "INSERT"
      Mode.REPLACE -> "REPLACE"
      is Mode.CMD_LINE -> "CMD-LINE"
      is Mode.VISUAL -> {
        // The selection type picks the label; a line-wise visual selection shows V-LINE.
        when (mode.selectionType) {
          SelectionType.CHARACTER_WISE -> "VISUAL"
          SelectionType.LINE_WISE -> "V-LINE"
          SelectionType.BLOCK_WISE -> "V-BLOCK"
        }
      }

      is Mode.SELECT -> {
        // Select mode follows the visual labels but uses an S- prefix, so a block selection shows
        // S-BLOCK.
        when (mode.selectionType) {
          SelectionType.CHARACTER_WISE -> "SELECT"
          SelectionType.LINE_WISE -> "S-LINE"
          SelectionType.BLOCK_WISE -> "S-BLOCK"
        }
      }

      else -> throw IllegalStateException("unreachable")
    }
  }
}
