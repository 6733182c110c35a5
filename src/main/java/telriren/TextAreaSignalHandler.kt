/*
 * Adapts a text-area field editor into a handler of String signals, forwarding each focus, blur or
 * change to emitFieldSignal with its stored callbacks and page state.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.TextAreaFieldEditor

internal class TextAreaSignalHandler(
    private val onFocus: ((FieldEvent) -> Unit)?,
    private val onBlur: ((FieldEvent) -> Unit)?,
    private val onFieldChange: ((FieldEvent) -> Unit)?,
    private val currentPage: MutableState<Page>,
    private val editor: TextAreaFieldEditor,
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
