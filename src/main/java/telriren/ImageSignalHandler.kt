/*
 * Wraps an image editor as a function over signals whose payload is a list of Attachment,
 * delegating every call to emitFieldSignal.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.ImageFieldEditor
import telriren.utils.Attachment

internal class ImageSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: ImageFieldEditor
) : (Signal<List<Attachment>>) -> Unit {
    /**
     * Editor and callbacks are fixed at construction.
     */
    override fun invoke(signal: Signal<List<Attachment>>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
