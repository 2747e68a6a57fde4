// Stand-in for the host editor's focus modifiers.
package fleet.compose.foundation

import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.focus.*

fun Modifier.autoFocus(): Modifier = composed {
  val requester = remember { FocusRequester() }
  LaunchedEffect(requester) { requester.requestFocus() }
  focusRequester(requester)
}

fun Modifier.onFocusLost(block: () -> Unit): Modifier = composed {
  val focused = remember { booleanArrayOf(false) }
  onFocusChanged {
    if (focused[0] && !it.isFocused) block()
    focused[0] = it.isFocused
  }
}
