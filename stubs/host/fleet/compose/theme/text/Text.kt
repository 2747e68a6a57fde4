// Stand-in for the host editor's text specs and search matching.
package fleet.compose.theme.text

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.*
import androidx.compose.ui.text.platform.Font
import fleet.compose.foundation.text.FontSpec

data class TextSpec(val fontSpec: FontSpec, val lineHeightFactor: Float = 1.2f) {
  val textStyle: TextStyle
    get() = TextStyle(
      fontFamily = FontFamily(Font("fonts/${fontSpec.family}.ttf", FontWeight(fontSpec.weight))),
      fontSize = fontSpec.size,
      fontWeight = FontWeight(fontSpec.weight),
      lineHeight = fontSpec.size * lineHeightFactor,
    )
}

object TextMatching {
  class Matcher(val query: String)
}
