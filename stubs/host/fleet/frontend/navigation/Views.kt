// Stand-in for the host editor's views: the open editors in order, with the active one.
package fleet.frontend.navigation

import androidx.compose.runtime.*
import com.jetbrains.rhizomedb.*
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.editor.*
import fleet.kernel.plugins.contributions

class ViewEntity(val userEntity: Entity) : Entity() {
  companion object : EntityType<ViewEntity>()
}

var activeView: ViewEntity? by mutableStateOf(null)
  private set
private var previousView: ViewEntity? = null

val activeEditor: EditorEntity? get() = (activeView?.userEntity as? EditorLayoutEntity)?.editor

fun activate(view: ViewEntity) {
  if (view === activeView) return
  previousView = activeView
  activeView = view
}

fun previousView(): ViewEntity? = previousView?.takeIfExists()

/** Shows the file in an editor and makes it active; a missing file opens empty, to be made on saving. */
fun openView(address: FileAddress): ViewEntity {
  val view = ViewEntity.all().firstOrNull { (it.userEntity as EditorLayoutEntity).editor.fileAddress == address } ?: run {
    val editor = EditorEntity.add(EditorEntity(address))
    contributions<EditorComponent<*>>().forEach { it.create(editor) }
    ViewEntity.add(ViewEntity(EditorLayoutEntity(editor)))
  }
  return view.also(::activate)
}

fun closeView(view: ViewEntity) {
  ViewEntity.delete(view)
  EditorEntity.delete((view.userEntity as EditorLayoutEntity).editor)
  if (view === activeView) activeView = previousView() ?: ViewEntity.all().lastOrNull()
}
