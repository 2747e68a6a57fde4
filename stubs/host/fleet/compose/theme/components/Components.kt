// Stand-in for the host editor's themed components.
package fleet.compose.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme

@Composable
fun UiText(
  text: CharSequence,
  color: Color = Color.Unspecified,
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
  textSpec: TextSpec = theme[textStyle],
  background: Color = Color.Transparent,
) {
  BasicText(
    text as? AnnotatedString ?: AnnotatedString(text.toString()),
    modifier.background(background),
    style = textSpec.textStyle.copy(color = color.takeOrElse { theme[ThemeKeys.textPrimary] }),
  )
}

class IconKey(val path: String)

@Composable
fun Icon(key: IconKey, modifier: Modifier = Modifier) = Image(painterResource(key.path), null, modifier.size(16.dp))

@Composable
fun HorizontalSeparator(modifier: Modifier = Modifier) = Box(modifier.height(1.dp).background(theme[ThemeKeys.textSecondary]))

class ThemedAnnotatedStringBuilder(private val builder: AnnotatedString.Builder) {
  val theme = fleet.compose.theme.theme

  fun text(text: String, color: Color = Color.Unspecified) = builder.withStyle(SpanStyle(color)) { append(text) }
  fun link(text: String, link: LinkAnnotation) = builder.withLink(link) { append(text) }
}

fun buildThemedAnnotatedString(block: ThemedAnnotatedStringBuilder.() -> Unit) =
  buildAnnotatedString { ThemedAnnotatedStringBuilder(this).block() }
