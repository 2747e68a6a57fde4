// Stand-in for the host editor's plug-in kernel: loads plug-ins and keeps what they contribute.
package fleet.kernel.plugins

import androidx.compose.runtime.mutableStateListOf
import com.jetbrains.rhizomedb.ChangeScope

interface Plugin<T> {
  val key: Key<T>
  fun ContributionScope.load(pluginScope: PluginScope)

  interface Key<T>
}

class PluginScope {
  /** Runs a change of the database; this host applies it at once. */
  fun changeAsync(change: ChangeScope.() -> Unit) = object : ChangeScope {}.change()

  fun <T> contribute(contribution: (ContributionScope) -> T): T = contribution(ContributionScope())
}

class ContributionScope : ChangeScope

val contributions = mutableStateListOf<Any>()

fun ContributionScope.register(contribution: Any) {
  contributions += contribution
}

inline fun <reified C> contributions(): List<C> = contributions.filterIsInstance<C>()

private val pluginScopes = mutableMapOf<Plugin.Key<*>, PluginScope>()

fun findPluginScope(key: Plugin.Key<*>): PluginScope = pluginScopes.getValue(key)

fun loadPlugin(plugin: Plugin<*>) {
  val pluginScope = PluginScope().also { pluginScopes[plugin.key] = it }
  with(plugin) { ContributionScope().load(pluginScope) }
}
