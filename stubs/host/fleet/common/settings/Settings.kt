// Stand-in for the host editor's settings keys.
package fleet.common.settings

import fleet.util.EnumSet
import kotlinx.serialization.KSerializer

class SettingsKey<T>(
  val key: String,
  val default: T,
  val serializer: KSerializer<T>,
  val shared: Boolean,
  val locations: EnumSet<SettingsLocation>,
)

enum class SettingsLocation { LOCAL }

class SettingsFileLocation(val location: SettingsLocation)
