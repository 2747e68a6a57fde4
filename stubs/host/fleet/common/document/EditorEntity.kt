// Stand-in for the host editor's editors: a file's text and caret, with its completions and popups.
package fleet.common.document

import androidx.compose.runtime.*
import com.jetbrains.rhizomedb.*
import fleet.api.FileAddress
import java.nio.file.*

class EditorEntity(val fileAddress: FileAddress) : Entity() {
  val path: Path = Path.of(fileAddress.path.path)
  var text by mutableStateOf(if (Files.exists(path)) Files.readString(path) else "")
  var caret by mutableStateOf(0)
  val inlineCompletions = mutableListOf<String>()
  val popups = mutableListOf<String>()

  fun insert(typed: String) {
    text = text.substring(0, caret) + typed + text.substring(caret)
    caret += typed.length
  }

  fun save() {
    Files.writeString(path, text)
  }

  companion object : EntityType<EditorEntity>()
}
