// Stand-in for the host editor's completion popups.
package fleet.frontend.editor.components

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.contributions
import fleet.kernel.plugins.register

class CompletionPopupSuppressor(val suppress: () -> Boolean)

fun ContributionScope.completionPopupSuppressor(suppress: () -> Boolean) = register(CompletionPopupSuppressor(suppress))

fun closeAllPopups(editor: EditorEntity) = editor.popups.clear()

/** Opens a completion popup unless a suppressor says no; returns whether it opened. */
fun EditorEntity.openCompletionPopup(item: String): Boolean =
  contributions<CompletionPopupSuppressor>().none { it.suppress() }.also { if (it) popups += item }
