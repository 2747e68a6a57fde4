// Stand-in for the host editor's text input, over a Compose text field; the host's keyboard goes to it.
package noria.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.*
import fleet.compose.theme.keys.*
import fleet.compose.theme.theme
import fleet.frontend.ui.db.DbCell
import fleet.frontend.ui.editor.*
import java.awt.event.KeyEvent

val KeyEvent.isTyped: Boolean get() = keyChar != KeyEvent.CHAR_UNDEFINED && !keyChar.isISOControl()

/** The text input that takes the keyboard, or null. */
var focusedTextInput: TextInputModel? = null
  private set

class TextInputModel(
  val data: DbCell<TextFieldValue>,
  val interceptInputEvents: (KeyEvent, MutableEditorModel?, EditorViewport?, FontMetrics?) -> Boolean,
) {
  /** A key goes to the interceptor first; a typed character it leaves replaces the selection. */
  fun type(key: KeyEvent): Boolean = interceptInputEvents(key, null, null, null).also { consumed ->
    if (consumed || !key.isTyped) return@also
    val old = data.value
    data.value = TextFieldValue(old.text.replaceRange(old.selection.min, old.selection.max, key.keyChar.toString()), TextRange(old.selection.min + 1))
  }
}

fun createTextInputData(text: String) = TextFieldValue(text, TextRange(text.length))

data class TextInputStateColors(val border: Color, val background: Color, val text: Color, val hint: Color)

data class TextInputColors(
  val default: TextInputStateColors,
  val hovered: TextInputStateColors,
  val disabled: TextInputStateColors,
  val focused: TextInputStateColors,
  val caret: Color,
  val selection: Color,
  val focusRing: Color,
)

enum class TextInputTextStyle { Default, Code }

class TextInputStyle(
  val colors: TextInputColors,
  val shape: Shape,
  val padding: PaddingValues,
  val bordered: Boolean,
  val minWidth: Dp,
  val minHeight: Dp,
  val textStyle: TextInputTextStyle,
)

fun defaultTextInputColors(): TextInputColors {
  val state = TextInputStateColors(Color.Gray, Color.White, theme[ThemeKeys.textPrimary], Color.Gray)
  return TextInputColors(state, state, state.copy(text = Color.Gray), state, Color.Black, Color.Cyan, Color.Blue)
}

fun defaultTextInputStyle() =
  TextInputStyle(defaultTextInputColors(), RectangleShape, PaddingValues(6.dp), true, 120.dp, 24.dp, TextInputTextStyle.Default)

@Composable
fun TextInput(model: TextInputModel, modifier: Modifier = Modifier, style: TextInputStyle = defaultTextInputStyle()) {
  DisposableEffect(model) {
    focusedTextInput = model
    onDispose { if (focusedTextInput === model) focusedTextInput = null }
  }
  val colors = style.colors.focused
  val textStyle = if (style.textStyle == TextInputTextStyle.Code) TextStyleKeys.code else TextStyleKeys.default
  BasicTextField(
    model.data.value,
    { model.data.value = it },
    modifier.background(colors.background, style.shape).padding(style.padding).defaultMinSize(style.minWidth, style.minHeight),
    textStyle = theme[textStyle].textStyle.copy(color = colors.text),
    singleLine = true,
  )
}
