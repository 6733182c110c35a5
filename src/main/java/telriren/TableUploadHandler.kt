/*
 * Adapts onUpload to a no-argument suspend function, passing a new FieldEvent built from the
 * editor's field and page on every call.
 */
package telriren

import telriren.editors.TableFieldEditor

internal class TableUploadHandler(
    private val editor: TableFieldEditor,
    private val page: Page,
    private val onUpload: suspend (FieldEvent) -> List<String>
) : suspend () -> List<String> {
    override suspend fun invoke(): List<String> {
        return onUpload(FieldEvent(editor.field, page))
    }
}
