// Stand-in for the host editor's editor contributions, status bar and keyboard.
package fleet.frontend.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import fleet.frontend.navigation.activeEditor
import fleet.frontend.ui.editor.EditorViewport
import fleet.frontend.ui.editor.FontMetrics
import fleet.frontend.ui.editor.MutableEditorModel
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.contributions
import fleet.kernel.plugins.register
import java.awt.event.KeyEvent
import noria.ui.components.editor.CaretRenderers
import noria.ui.components.editor.CaretStyle
import noria.ui.components.focusedTextInput
import noria.ui.components.isTyped

class EditorLayoutEntity(val editor: EditorEntity) : Entity()

class EditorComponent<E : Entity>(private val type: EntityType<E>, private val factory: (EditorEntity) -> E) {
  fun create(editor: EditorEntity) = type.add(factory(editor))
}

class InputInterceptor(val intercept: ChangeScope.(KeyEvent, MutableEditorModel, EditorViewport?, FontMetrics?) -> Boolean)

class InputMethodHandlerTransformer(val transform: (InputMethodHandler?, EditorEntity) -> InputMethodHandler?)

class CaretStyleTransformer(val transform: (CaretStyle, EditorEntity) -> CaretStyle)

/** Takes input-method (IME) text for an editor. */
fun interface InputMethodHandler {
  fun commitText(text: String)
}

fun <E : Entity> ContributionScope.editorComponent(type: EntityType<E>, factory: (EditorEntity) -> E) =
  register(EditorComponent(type, factory))

fun ContributionScope.inputInterceptor(intercept: ChangeScope.(KeyEvent, MutableEditorModel, EditorViewport?, FontMetrics?) -> Boolean) =
  register(InputInterceptor(intercept))

fun ContributionScope.inputMethodHandlerTransformer(transform: (InputMethodHandler?, EditorEntity) -> InputMethodHandler?) =
  register(InputMethodHandlerTransformer(transform))

fun ContributionScope.caretStyleTransformer(transform: (CaretStyle, EditorEntity) -> CaretStyle) =
  register(CaretStyleTransformer(transform))

fun ContributionScope.statusBarWidget(widget: StatusBarWidget) = register(widget)

fun EditorEntity.caretStyle(): CaretStyle = contributions<CaretStyleTransformer>()
  .fold(CaretStyle(blinking = true, caretRenderer = CaretRenderers.Vertical.caretRenderer)) { style, it -> it.transform(style, this) }

fun EditorEntity.inputMethodHandler(): InputMethodHandler? = contributions<InputMethodHandlerTransformer>()
  .fold(InputMethodHandler { insert(it) } as InputMethodHandler?) { handler, it -> it.transform(handler, this) }

/**
 * The keyboard: a key goes to the focused text input if there is one, else to the active editor's
 * input interceptors, and what none of them consumes is typed into the editor. Returns whether it
 * was consumed.
 */
fun typeKey(key: KeyEvent): Boolean {
  focusedTextInput?.let { return it.type(key) }
  val editor = activeEditor ?: return false
  val consumed = contributions<InputInterceptor>().any { it.intercept(object : ChangeScope {}, key, MutableEditorModel(editor), null, null) }
  if (!consumed && key.isTyped) editor.insert(key.keyChar.toString())
  return consumed
}

enum class WidgetGroup { LEFT, RIGHT }

sealed interface WidgetPlacement {
  data object Last : WidgetPlacement
  data class Before(val id: String) : WidgetPlacement
}

interface StatusBarWidget {
  val id: String
  val widgetGroup: WidgetGroup
  val placementRequests: Set<WidgetPlacement>

  @Composable
  fun render(editorEntity: EditorEntity?)
}

private fun placed(group: WidgetGroup): List<StatusBarWidget> {
  val widgets = contributions<StatusBarWidget>().filter { it.widgetGroup == group }
    .sortedBy { WidgetPlacement.Last in it.placementRequests }.toMutableList()
  for (widget in widgets.toList()) {
    for (before in widget.placementRequests.filterIsInstance<WidgetPlacement.Before>()) {
      val at = widgets.indexOfFirst { it.id == before.id }
      if (at in 0 until widgets.indexOf(widget)) widgets.add(at, widgets.removeAt(widgets.indexOf(widget)))
    }
  }
  return widgets
}

@Composable
fun StatusBar(editorEntity: EditorEntity?) {
  Row(Modifier.fillMaxWidth()) {
    placed(WidgetGroup.LEFT).forEach { it.render(editorEntity) }
    Spacer(Modifier.weight(1f))
    placed(WidgetGroup.RIGHT).forEach { it.render(editorEntity) }
  }
}
