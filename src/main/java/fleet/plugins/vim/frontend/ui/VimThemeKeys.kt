/*
 * Holds a background, a border and a text ThemeKey for each of six Vim modes and for macro
 * recording, and builds each key with a fixed Color as its default value.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

/** Each mode's own colours, dark text on a light fill. */
object VimThemeKeys {
  /**
   * These are vals of an object, so all the keys are created together on the first access to
   * VimThemeKeys, and every reader shares the same instances.
   */
  val modeWidgetNormalBackground = ThemeKey(Color(0xFFDFF1E3))
  val modeWidgetNormalBorder = ThemeKey(Color(0xFF5FB865))
  val modeWidgetNormalText = ThemeKey(Color(0xFF1E4620))
  val modeWidgetInsertBackground = ThemeKey(Color(0xFFDCE7FF))
  val modeWidgetInsertBorder = ThemeKey(Color(0xFF3574F0))
  val modeWidgetInsertText = ThemeKey(Color(0xFF1A3B7A))
  val modeWidgetReplaceBackground = ThemeKey(Color(0xFFFFE1DC))
  val modeWidgetReplaceBorder = ThemeKey(Color(0xFFE55230))
  val modeWidgetReplaceText = ThemeKey(Color(0xFF7A1F10))
  val modeWidgetCommandBackground = ThemeKey(Color(0xFFF2E6FF))
  val modeWidgetCommandBorder = ThemeKey(Color(0xFF9E6BD6))
  val modeWidgetCommandText = ThemeKey(Color(0xFF4A2375))
  val modeWidgetVisualBackground = ThemeKey(Color(0xFFFFF1CC))
  val modeWidgetVisualBorder = ThemeKey(Color(0xFFD9A343))
  val modeWidgetVisualText = ThemeKey(Color(0xFF6B4A00))
  val modeWidgetSelectBackground = ThemeKey(Color(0xFFD9F6F6))
  val modeWidgetSelectBorder = ThemeKey(Color(0xFF3FA7A7))
  val modeWidgetSelectText = ThemeKey(Color(0xFF155656))
  /**
   * Recording uses the same three roles as the modes.
   */
  val macroRecordingBackground = ThemeKey(Color(0xFFFFE0EE))
  val macroRecordingBorder = ThemeKey(Color(0xFFD6336C))
  val macroRecordingText = ThemeKey(Color(0xFF7A1038))
}
