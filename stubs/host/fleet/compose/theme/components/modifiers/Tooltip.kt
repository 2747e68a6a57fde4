// Stand-in for the host editor's tooltips: the text is the element's description, not a popup.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.*

fun Modifier.tooltip(text: String): Modifier = semantics { contentDescription = text }
