// Stand-in for the host editor's inline completions.
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.*

class InlineCompletionSuppressor(val suppress: () -> Boolean)

fun ContributionScope.inlineCompletionSuppressor(suppress: () -> Boolean) = register(InlineCompletionSuppressor(suppress))

fun cancelAllInlineCompletions() = EditorEntity.all().forEach { it.inlineCompletions.clear() }

fun EditorEntity.startInlineCompletion(text: String): Boolean =
  contributions<InlineCompletionSuppressor>().none { it.suppress() }.also { if (it) inlineCompletions += text }
