package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.DropdownFieldEditor

/**
 * Binds a dropdown editor to the form callbacks; the page is read from currentPage on each
 * signal, not at construction.
 */
internal class DropdownSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: DropdownFieldEditor
) : (Signal<String>) -> Unit {
    /**
     * The event built from the signal drops its String value; only the field and the page shown
     * now are passed on.
     */
    override fun invoke(signal: Signal<String>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
