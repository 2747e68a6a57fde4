/*
 * Declares the boolean setting that turns Vim emulation on, and the settings-page view for it. The
 * view is a checkbox bound to that setting, with details below it: a note in the secondary text
 * color followed by a link.
 */
package fleet.plugins.vim.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.LinkAnnotation
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.plugins.misc.frontend.settings.checkboxWithDetails
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext
import noria.closure

/**
 * Defaults to off and may be stored only in the local settings location, because the location set
 * holds just that one entry.
 */
val vimEmulationEnabled: SettingsKey<Boolean> = SettingsKey(
  key = "vimEmulationEnabled",
  default = false,
  Boolean.serializer(),
  false,
  locations = EnumSet.of(SettingsLocation.LOCAL)
)

@Composable
fun NoriaContext.vimEmulationEnabledView(location: SettingsFileLocation, textMatcher: TextMatching.Matcher) {
  checkboxWithDetails(
    key = vimEmulationEnabled,
    location = location,
    textMatcher = textMatcher,
    details = closure {
      val details = buildThemedAnnotatedString {
        // The non-breaking space keeps "with" on the same line as the linked words that follow it.
        text("Experimental version with\u00A0", color = theme[ThemeKeys.textSecondary])
        link("limited features", link = LinkAnnotation.Url("https://jb.gg/2upaqu"))
      }
      UiText(details, textStyle = TextStyleKeys.default)
    }
  )
}
