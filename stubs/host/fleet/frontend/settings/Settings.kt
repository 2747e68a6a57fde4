// Stand-in for the host editor's settings: registered settings and their values, kept in memory.
package fleet.frontend.settings

import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import fleet.common.settings.*
import fleet.compose.theme.text.TextMatching
import fleet.kernel.plugins.*
import noria.NoriaContext

object SettingsGroups {
  const val global = "global"
}

typealias SettingView = @Composable NoriaContext.(SettingsFileLocation, TextMatching.Matcher, Modifier) -> Unit

class Setting<T>(val key: SettingsKey<T>) {
  var presentableName = ""
  var group = ""
  var view: SettingView? = null

  fun ui(block: Setting<T>.() -> Unit) = block()

  fun renderer(view: SettingView) {
    this.view = view
  }
}

class SettingsScope(private val scope: ContributionScope) {
  fun <T> setting(key: SettingsKey<T>, block: Setting<T>.() -> Unit) = scope.register(Setting(key).apply(block))
}

fun ContributionScope.settings(block: SettingsScope.() -> Unit) = SettingsScope(this).block()

private val values = mutableStateMapOf<SettingsKey<*>, Any?>()
private val listeners = mutableListOf<Pair<SettingsKey<*>, (Any?) -> Unit>>()

@Suppress("UNCHECKED_CAST")
fun <T> queryFrontendSettings(key: SettingsKey<T>): T = (values[key] ?: key.default) as T

/** Writes the value at a location the key is kept at, and tells the key's listeners of a change. */
fun <T> updateFrontendSettings(key: SettingsKey<T>, location: SettingsFileLocation, value: T) {
  require(location.location in key.locations) { "${key.key} is not kept at ${location.location}" }
  if (queryFrontendSettings(key) == value) return
  values[key] = value
  listeners.filter { it.first == key }.forEach { it.second(value) }
}

@Suppress("UNCHECKED_CAST")
fun <T> onSettingChanged(key: SettingsKey<T>, listener: (T) -> Unit) {
  listeners += key to listener as (Any?) -> Unit
}
