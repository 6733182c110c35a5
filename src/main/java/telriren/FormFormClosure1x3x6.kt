package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.DropdownFieldEditor

/**
 * Binds a dropdown editor to the form callbacks; the page is read from the delegate on each
 * signal, not at construction.
 */
internal class FormFormClosure1x3x6(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPageDelegate: MutableState<Page>,
    private val editor: DropdownFieldEditor
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPageDelegate, signal)
    }
}
