@file:JvmName("ShowCmdWidgetKt")

package fleet.plugins.vim.frontend.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import fleet.compose.foundation.text.FontSpec
import fleet.compose.theme.text.TextSpec

/**
 * Shared text style for Vim status widgets; 12sp with factor 1.3333334 gives a 16sp line height.
 */
fun vimWidgetTextSpec(): TextSpec = TextSpec(
  fontSpec = FontSpec(
    family = "Inter",
    size = 12.sp,
    weight = FontWeight.Medium.weight,
  ),
  lineHeightFactor = 1.3333334f,
)
