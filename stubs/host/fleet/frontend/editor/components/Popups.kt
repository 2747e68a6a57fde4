// Stand-in for the host editor's completion popups.
package fleet.frontend.editor.components

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.*

class CompletionPopupSuppressor(val suppress: () -> Boolean)

fun ContributionScope.completionPopupSuppressor(suppress: () -> Boolean) = register(CompletionPopupSuppressor(suppress))

fun closeAllPopups(editor: EditorEntity) = editor.popups.clear()

fun EditorEntity.openCompletionPopup(item: String): Boolean =
  contributions<CompletionPopupSuppressor>().none { it.suppress() }.also { if (it) popups += item }
