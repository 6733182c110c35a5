package telriren

import telriren.editors.TableFieldEditor

internal class JoyTableFieldJoyTableFieldUploadHandlerClosure(
    private val editor: TableFieldEditor,
    private val page: Page,
    private val onUpload: suspend (FieldEvent) -> List<String>
) : suspend () -> List<String> {
    /**
     * Wraps the editor's field and the page into an event and returns whatever URLs the upload
     * callback yields.
     */
    override suspend fun invoke(): List<String> {
        val fieldEvent = FieldEvent(editor.field, page)
        return onUpload(fieldEvent)
    }
}
