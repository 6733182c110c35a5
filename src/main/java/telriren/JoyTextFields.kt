package telriren

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import telriren.editors.NumberFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor

@Composable
fun JoyTextField(editor: TextFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) { TODO() }

@Composable
fun JoyTextAreaField(editor: TextAreaFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) { TODO() }

@Composable
fun JoyNumberField(editor: NumberFieldEditor, mode: Mode, onSignal: (Signal<Double>) -> Unit) { TODO() }

@Composable
fun RawTextField(
    value: String,
    multiline: Boolean,
    onValueChange: (String) -> Unit,
    readonly: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    modifier: Modifier = Modifier,
) { TODO() }
