// Stand-in for the host editor's focus modifiers.
package fleet.compose.foundation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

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
