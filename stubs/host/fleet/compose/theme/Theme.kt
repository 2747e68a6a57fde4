// Stand-in for the host editor's theme: one light theme that answers each key's own colour or style.
package fleet.compose.theme

class ThemeKey<T>(val default: T)

object Theme {
  operator fun <T> get(key: ThemeKey<T>): T = key.default
}

val theme = Theme
