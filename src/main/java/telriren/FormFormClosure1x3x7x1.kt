package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.FieldEditor
import telriren.editors.ImageFieldEditor

internal class FormFormClosure1x3x7x1(
    private val call: suspend (FieldEvent) -> List<String>,
    private val editor: FieldEditor,
    private val currentPageDelegate: MutableState<Page>
) : suspend () -> List<String> {
    /**
     * The cast throws ClassCastException unless the editor is an ImageFieldEditor; the page is
     * read when invoked, not when built.
     */
    override suspend fun invoke(): List<String> {
        val event = FieldEvent(field = (editor as ImageFieldEditor).field, page = currentPageDelegate.value)
        return call(event)
    }
}
