// Stand-in for the host editor's settings checkbox.
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import fleet.common.settings.*
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.settings.*
import fleet.kernel.plugins.contributions

@Composable
fun checkboxWithDetails(key: SettingsKey<Boolean>, location: SettingsFileLocation, textMatcher: TextMatching.Matcher, details: @Composable () -> Unit) {
  val checked = queryFrontendSettings(key)
  val name = contributions<Setting<*>>().first { it.key == key }.presentableName
  Column {
    Row(Modifier.toggleable(checked, role = Role.Checkbox) { updateFrontendSettings(key, location, it) }) {
      val mark = theme[ThemeKeys.textPrimary]
      Box(Modifier.padding(2.dp).size(12.dp).border(1.dp, mark).background(if (checked) mark else Color.Transparent))
      UiText(name, modifier = Modifier.padding(start = 6.dp))
    }
    details()
  }
}
