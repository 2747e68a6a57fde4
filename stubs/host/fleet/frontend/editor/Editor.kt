// Stand-in for the host editor's editor contributions, status bar and keyboard.
package fleet.frontend.editor

import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.*
import fleet.common.document.EditorEntity
import fleet.frontend.navigation.activeEditor
import fleet.frontend.ui.editor.*
import fleet.kernel.plugins.*
import java.awt.event.KeyEvent
import noria.ui.components.editor.*
import noria.ui.components.*

class EditorLayoutEntity(val editor: EditorEntity) : Entity()

class EditorComponent<E : Entity>(private val type: EntityType<E>, private val factory: (EditorEntity) -> E) {
  fun create(editor: EditorEntity) = type.add(factory(editor))
}

class InputInterceptor(val intercept: ChangeScope.(KeyEvent, MutableEditorModel, EditorViewport?, FontMetrics?) -> Boolean)

class InputMethodHandlerTransformer(val transform: (InputMethodHandler?, EditorEntity) -> InputMethodHandler?)

class CaretStyleTransformer(val transform: (CaretStyle, EditorEntity) -> CaretStyle)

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

private fun placed(group: WidgetGroup) =
  contributions<StatusBarWidget>().filter { it.widgetGroup == group }.sortedBy { WidgetPlacement.Last in it.placementRequests }

@Composable
fun StatusBar(editorEntity: EditorEntity?) {
  Row(Modifier.fillMaxWidth()) {
    placed(WidgetGroup.LEFT).forEach { it.render(editorEntity) }
    Spacer(Modifier.weight(1f))
    placed(WidgetGroup.RIGHT).forEach { it.render(editorEntity) }
  }
}
