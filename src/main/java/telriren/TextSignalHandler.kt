/*
 * Adapts a text field editor into a handler of String signals, passing each focus, blur or change
 * to emitFieldSignal with its stored callbacks and page.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.TextFieldEditor

internal class TextSignalHandler(
    private val onFocus: ((FieldEvent) -> Unit)?,
    private val onBlur: ((FieldEvent) -> Unit)?,
    private val onFieldChange: ((FieldEvent) -> Unit)?,
    private val currentPage: MutableState<Page>,
    private val editor: TextFieldEditor,
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
