package telriren

import androidx.compose.runtime.Composable
import telriren.editors.ChartFieldEditor
import telriren.fields.ChartField

@Composable
fun JoyChartField(editor: ChartFieldEditor, mode: Mode, onSignal: (Signal<Any>) -> Unit) { TODO() }

@Composable
internal fun LineEditor(field: ChartField, editor: ChartFieldEditor.LineEditor, remove: () -> Unit, readonly: Boolean) { TODO() }
