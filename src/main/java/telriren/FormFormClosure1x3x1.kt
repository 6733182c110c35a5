package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.TextFieldEditor

internal class FormFormClosure1x3x1(
    private val onFocus: ((FieldEvent) -> Unit)?,
    private val onBlur: ((FieldEvent) -> Unit)?,
    private val onFieldChange: ((FieldEvent) -> Unit)?,
    private val currentPage: MutableState<Page>,
    private val receiver: Any?,
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        // The cast throws ClassCastException unless receiver is a TextFieldEditor.
        emitFieldSignal(receiver as TextFieldEditor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
