// Stand-in for the host editor's font specs.
package fleet.compose.foundation.text

import androidx.compose.ui.unit.TextUnit

data class FontSpec(val family: String, val size: TextUnit, val weight: Int)
