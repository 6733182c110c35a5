package telriren

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import telriren.editors.DropdownFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.utils.Option

@Composable
fun JoyDropdownField(editor: DropdownFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) { TODO() }

@Composable
fun JoyMultiSelectField(editor: MultiSelectFieldEditor, mode: Mode, onSignal: (Signal<List<String>>) -> Unit) { TODO() }

@Composable
fun RawDropField(
    options: List<Option>,
    selected: List<String>,
    multiple: Boolean,
    readonly: Boolean,
    menuOnly: Boolean,
    onSelect: (List<Option>) -> Unit,
    modifier: Modifier = Modifier,
) { TODO() }
