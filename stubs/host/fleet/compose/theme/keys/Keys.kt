// Stand-in for the host editor's theme keys.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import fleet.compose.foundation.text.FontSpec
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

object ThemeKeys {
  val textPrimary = ThemeKey(Color(0xFF1E1F22))
  val textSecondary = ThemeKey(Color(0xFF6C707E))
  val backgroundPrimary = ThemeKey(Color(0xFFF7F8FA))
}

object TextStyleKeys {
  val default = ThemeKey(TextSpec(FontSpec("Inter", 13.sp, 400)))
  val code = ThemeKey(TextSpec(FontSpec("Inter", 13.sp, 400)))
}
