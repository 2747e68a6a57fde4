/*
 * Builds the vim command-line input: the renderer's label followed by a single text input on the
 * theme's primary background. The input's text is held in a db cell that reads from and writes
 * back to the renderer's textInputData. Each input event goes to interceptInput together with the
 * owning editor. The field takes focus when it appears and calls the caller's onFocusLost callback
 * when it loses focus.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.maddyhome.idea.vim.api.VimEditor

import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.onFocusLost
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.VimCommandLineRenderer
import fleet.plugins.vim.frontend.interceptInput

import noria.NoriaContext
import noria.ui.components.TextInput
import noria.ui.components.TextInputColors
import noria.ui.components.TextInputModel
import noria.ui.components.TextInputStateColors
import noria.ui.components.TextInputStyle
import noria.ui.components.TextInputTextStyle
import noria.ui.components.defaultTextInputColors
import noria.ui.components.defaultTextInputStyle

@Composable
fun NoriaContext.VimInputField(
  vimCommandLineRenderer: VimCommandLineRenderer,
  owningEditor: VimEditor, onFocusLost: () -> Unit,
) {
  // The cell has no state of its own. Reads come from vimCommandLineRenderer.textInputData and
  // updates overwrite it, so edits in the TextInput are stored on the renderer.
  val textInputStateCell = dbCell(
    value = { vimCommandLineRenderer.textInputData },
    updater = { _, newData -> vimCommandLineRenderer.textInputData = newData }
  )

  val inputStyle = defaultTextInputStyle()
  val inputColors = defaultTextInputColors()

  val bg = theme[ThemeKeys.backgroundPrimary]
  val shape = RoundedCornerShape(0.dp)

  // For the default, hovered and focused states, the first colour becomes Color.Unspecified and
  // the background becomes the primary background, while the default text and hint colours are
  // kept. The disabled state uses the default disabled background for both of its first two
  // colours.
  val newInputColors = TextInputColors(
    default = TextInputStateColors(Color.Unspecified, bg, inputColors.default.text, inputColors.default.hint),
    hovered = TextInputStateColors(Color.Unspecified, bg, inputColors.hovered.text, inputColors.hovered.hint),
    disabled = TextInputStateColors(
      inputColors.disabled.background, inputColors.disabled.background,
      inputColors.disabled.text, inputColors.disabled.hint,
    ),
    focused = TextInputStateColors(Color.Unspecified, bg, inputColors.focused.text, inputColors.disabled.hint),
    caret = inputColors.caret,
    selection = inputColors.selection,
    focusRing = inputColors.focusRing,
  )

  // Square corners and 6dp of padding on the end side only. The minimum sizes come from the
  // default style, and text uses the code style to match the code-styled label.
  val newInputStyle = TextInputStyle(
    newInputColors,
    shape,
    PaddingValues(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
    false,
    inputStyle.minWidth,
    inputStyle.minHeight,
    TextInputTextStyle.Code,
  )
  // The label and the input share one background colour, so together they read as a single bar.
  Row(
    modifier = Modifier.padding(0.dp).background(bg),
    content = {
      UiText(
        modifier = Modifier.padding(start = 6.dp),
        text = vimCommandLineRenderer.label,
        textStyle = TextStyleKeys.code,
        background = bg
      )
      TextInput(
        model = TextInputModel(
          data = textInputStateCell,
          interceptInputEvents = { inputEvent, _, _, _ -> interceptInput(inputEvent, owningEditor) }
        ),
        modifier = Modifier.padding().autoFocus().onFocusLost { onFocusLost() },
        style = newInputStyle,
      )
    },
  )
}
