/*
 * Implements a date field's signal callback by handing each signal, its editor, the three
 * callbacks and the page state to emitFieldSignal.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.DateFieldEditor

internal class DateSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: DateFieldEditor
) : (Signal<Long>) -> Unit {
    /**
     * The payload is a Long here.
     */
    override fun invoke(signal: Signal<Long>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
