/*
 * Adapts a chart editor to a plain signal callback, forwarding every signal with the stored
 * callbacks and page state to emitFieldSignal.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.ChartFieldEditor

internal class ChartSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: ChartFieldEditor
) : (Signal<Any>) -> Unit {
    /**
     * Chart signals carry an untyped Any payload.
     */
    override fun invoke(signal: Signal<Any>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
