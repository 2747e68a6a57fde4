// Stand-in for the host editor's caret styles.
package noria.ui.components.editor

class CaretRenderer(val name: String)

enum class CaretRenderers {
  Block, Underline, Vertical;

  val caretRenderer = CaretRenderer(name.lowercase())
}

data class CaretStyle(val blinking: Boolean, val caretRenderer: CaretRenderer)
