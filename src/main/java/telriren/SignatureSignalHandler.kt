/*
 * Exposes a signature editor as a String-signal callback that delegates each call, unchanged, to
 * emitFieldSignal along with its callbacks and page state.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.SignatureFieldEditor

internal class SignatureSignalHandler(
    private val onFocus: (FieldEvent) -> Unit,
    private val onBlur: (FieldEvent) -> Unit,
    private val onFieldChange: (FieldEvent) -> Unit,
    private val currentPage: MutableState<Page>,
    private val editor: SignatureFieldEditor
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        emitFieldSignal(editor, onFocus, onBlur, onFieldChange, currentPage, signal)
    }
}
