// Stand-in for the host editor's icons.
package fleet.frontend.icons

import fleet.compose.theme.components.IconKey

object IconKeys {
  object Plugins {
    object Vim {
      val recording = IconKey("icons/vim/recording.png")
    }
  }
}
