/*
 * Lets a number editor serve as a callback over Double signals; each signal goes, with editor,
 * callbacks and page state, to emitFieldSignal.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.NumberFieldEditor

internal class NumberSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: NumberFieldEditor
) : (Signal<Double>) -> Unit {
    override fun invoke(signal: Signal<Double>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
