package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import telriren.editors.DropdownFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.fields.Field
import telriren.utils.Option

@Composable
fun JoyDropdownField(editor: DropdownFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) =
    JoyDrop(editor.field, editor.field.options, listOfNotNull(editor.field.value), false, mode, onSignal) {
        // Stores the first chosen option's id, or null when none; the same id is reported.
        it.firstOrNull()?.id.also(editor::setValue)
    }

@Composable
fun JoyMultiSelectField(editor: MultiSelectFieldEditor, mode: Mode, onSignal: (Signal<List<String>>) -> Unit) =
    JoyDrop(editor.field, editor.field.options, editor.field.value.orEmpty(), true, mode, onSignal) {
        // Stores the ids of all chosen options, an empty list when everything is unticked.
        it.map(Option::id).also(editor::setValue)
    }

/** A titled drop field whose [choose] stores the chosen options and gives the value to report. */
@Composable
private fun <T> JoyDrop(
    field: Field,
    options: List<Option>,
    ids: List<String>,
    multiple: Boolean,
    mode: Mode,
    onSignal: (Signal<T>) -> Unit,
    choose: (List<Option>) -> T?,
) = JoyTitled(field) {
    // Shows option values, not ids, in options order; ids that match no option are not shown.
    RawDropField(
        options,
        options.filter { it.id in ids }.map { it.value },
        multiple,
        readonly = mode == Mode.readonly || field.disabled,
        menuOnly = false,
        onSelect = { onSignal(Signal.Change(choose(it))) },
        modifier = Modifier.fillMaxWidth().testTag("${field.id}-input"),
        onExpand = { onSignal(if (it) Signal.Focus else Signal.Blur(Unit)) },
    )
}

/**
 * Shows the [selected] option values and opens a menu of the options not deleted; a choice closes
 * it. [onSelect] gets the chosen option, or for [multiple] the whole selection after toggling it.
 * With [menuOnly] only a clickable area filling the parent is drawn. [onExpand] tells when the
 * menu opens (true) and closes (false). The choice is held here, as table cells do not recompose
 * on their own change.
 */
@Composable
fun RawDropField(
    options: List<Option>,
    selected: List<String>,
    multiple: Boolean,
    readonly: Boolean,
    menuOnly: Boolean,
    onSelect: (List<Option>) -> Unit,
    modifier: Modifier = Modifier,
    onExpand: (Boolean) -> Unit = {},
) {
    // Keyed on selected, so a new selection from the caller replaces the local choice.
    var chosen by remember(selected) { mutableStateOf(selected) }
    var expanded by remember { mutableStateOf(false) }
    // Used both on dismissal and after a choice, so every opening is followed by onExpand(false).
    val close = {
        expanded = false
        onExpand(false)
    }
    Box(if (menuOnly) modifier.fillMaxSize() else modifier) {
        if (!menuOnly) {
            OutlinedTextField(
                value = chosen.joinToString(", "),
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                singleLine = true,
                trailingIcon = { Icon(Icons.Filled.ArrowDropDown, null) },
            )
        }
        // Drawn over the text field, which would otherwise take the click.
        Box(Modifier.matchParentSize().clickable(enabled = !readonly) {
            expanded = true
            onExpand(true)
        })
        DropdownMenu(expanded, onDismissRequest = close) {
            // Deleted options cannot be picked anew, but a chosen deleted option still shows in
            // the text.
            options.filterNot { it.deleted }.forEach { option ->
                val on = option.value in chosen
                DropdownMenuItem(
                    text = { Text(option.value) },
                    onClick = {
                        chosen = if (!multiple) listOf(option.value) else if (on) chosen - option.value else chosen + option.value
                        onSelect(if (multiple) options.filter { it.value in chosen } else listOf(option))
                        close()
                    },
                    leadingIcon = if (multiple && on) ({ Icon(Icons.Filled.Check, null) }) else null,
                )
            }
        }
    }
}
