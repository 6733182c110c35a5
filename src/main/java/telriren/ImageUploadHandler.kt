/*
 * Adapts the host's suspend upload callback to the no-argument form JoyImageField expects,
 * wrapping one image field's editor and the shared page state into each FieldEvent.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.ImageFieldEditor

internal class ImageUploadHandler(
    private val call: suspend (FieldEvent) -> List<String>,
    private val editor: ImageFieldEditor,
    private val currentPage: MutableState<Page>
) : suspend () -> List<String> {
    /**
     * The page is read when invoked, not when built.
     */
    override suspend fun invoke(): List<String> {
        return call(FieldEvent(field = editor.field, page = currentPage.value))
    }
}
