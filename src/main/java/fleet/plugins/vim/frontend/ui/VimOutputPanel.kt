/*
 * Draws the vim output area: a full-width separator above a vertically scrollable column. The
 * column holds one padded full-width text row per output line, then the optional input text.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.UiText

import noria.NoriaContext

@Composable
fun NoriaContext.VimOutputPanel(
  lines: List<String>,
  inputText: String?,
) {
  // Remembered, so the scroll position survives recomposition of this panel.
  val scrollState = rememberScrollState()

  HorizontalSeparator(Modifier.fillMaxWidth())

  Column(
    modifier = Modifier.verticalScroll(scrollState),
  ) {
    // An empty list draws no rows, leaving only the separator and any input text.
    for (line in lines) {
      UiText(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp).fillMaxWidth(),
        text = line
      )
    }

    // The input text, when there is one, follows the output lines.
    if (inputText != null) {
      UiText(modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), text = inputText)
    }
  }
}
