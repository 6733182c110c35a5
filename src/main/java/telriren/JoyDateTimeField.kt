package telriren

import androidx.compose.runtime.Composable
import telriren.editors.DateFieldEditor

@Composable
fun JoyDateTimeField(editor: DateFieldEditor, mode: Mode, onSignal: (Signal<Long>) -> Unit) { TODO() }
