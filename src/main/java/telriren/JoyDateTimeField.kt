/*
 * Shows a date field as a read-only text box; pressing the box opens a dialog with a date picker
 * and a time picker. The open flag and the picker choice are state keyed on the field. A
 * LaunchedEffect that watches the box's interaction source opens the dialog, and it is started
 * only when the field is editable. The box text is the stored epoch milliseconds, formatted in UTC
 * with the field's own pattern. Dismissing the dialog closes it and reports a Blur with the stored
 * value.
 */
package telriren

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import krono.Instant
import telriren.editors.DateFieldEditor

@Composable
fun JoyDateTimeField(editor: DateFieldEditor, mode: Mode, onSignal: (Signal<Long>) -> Unit) {
    val field = remember(editor) { editor.field }
    // A time-only format has nothing for the date picker to show.
    val initial = if (field.format.any { it in "yMd" }) Picking.Date else Picking.Time
    val picking = remember(field) { mutableStateOf(initial) }
    val dialog = remember(field) { mutableStateOf(false) }
    val interaction = remember(field) { MutableInteractionSource() }
    // Read on every recomposition: Submit sets the editor's value after closing the dialog.
    // Shown in UTC, as DatePickerState works in UTC.
    val value = field.value?.let { java.time.Instant.ofEpochMilli(it).atOffset(ZoneOffset.UTC) }
    // Without this effect no press can open the dialog, which is how read-only and disabled fields
    // stay closed.
    if (!field.disabled && mode != Mode.readonly) {
        LaunchedEffect(interaction) {
            OpenPickerOnPress(interaction, initial, onSignal, picking, dialog)(this)
        }
    }
    JoyTitled(field) {
        OutlinedTextField(
            value = value?.format(DateTimeFormatter.ofPattern(field.format)) ?: "",
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().testTag("${field.id}-input"),
            readOnly = true,
            interactionSource = interaction,
        )
    }
    if (dialog.value) {
        // Remembered while the dialog is open, so each opening starts from the stored value.
        val date = rememberDatePickerState(initialSelectedDateMillis = field.value)
        // Hour and minute come from the UTC value and default to 0:00 when the field is empty. For
        // example, 90000000 ms is 25 hours after the epoch, so the picker starts at 01:00 on the
        // second UTC day.
        val time = rememberTimePickerState(value?.hour ?: 0, value?.minute ?: 0)
        Dialog(onDismissRequest = {
            writeDialog(dialog, false)
            onSignal(Signal.Blur(field.value))
        }) {
            Surface(shape = RoundedCornerShape(8.dp)) {
                DateTimeDialogContent(
                    field, date, time, picking, onSignal, field.value?.let(::Instant), dialog, field.format, editor,
                )()
            }
        }
    }
}
