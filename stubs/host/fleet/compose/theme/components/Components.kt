// Stand-in for the host editor's themed components.
package fleet.compose.theme.components

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.*
import androidx.compose.ui.unit.dp
import fleet.compose.theme.*
import fleet.compose.theme.keys.*
import fleet.compose.theme.text.TextSpec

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
