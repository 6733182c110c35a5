/*
 * Turns a multi-select editor into a callback over string-list signals, forwarding each to
 * emitFieldSignal with the stored callbacks.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.MultiSelectFieldEditor

internal class MultiSelectSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: MultiSelectFieldEditor
) : (Signal<List<String>>) -> Unit {
    /**
     * The MutableState itself is passed, not its current value.
     */
    override fun invoke(signal: Signal<List<String>>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
