/*
 * Renders the body of a date-and-time dialog as a composable function object. The shared picking
 * state selects a date picker or a time picker, and Cancel and Submit buttons follow. On the date
 * step, Submit moves the picking state to the time step when the pattern requires a time;
 * otherwise it finishes. Finishing emits a Change signal and then a Blur signal carrying the
 * chosen milliseconds, and passes the same value to the editor. Cancel writes false to the dialog
 * state and emits only a Blur.
 */
package telriren

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.editors.DateFieldEditor
import telriren.fields.DateField
import krono.Instant

// region dialog content

internal class DateTimeDialogContent(
    private val field: DateField,
    private val date: DatePickerState,
    private val time: TimePickerState,
    private val pickingState: MutableState<Picking>,
    private val onSignal: (Signal<Long>) -> Unit,
    private val value: Instant?,
    private val dialogState: MutableState<Boolean>,
    private val pattern: String,
    private val editor: DateFieldEditor,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Date / Time picker
            when (readPicking(pickingState)) {
                // Within this dialog, the only write to the picking state is the Submit step to
                // Time below.
                Picking.Date -> {
                    DatePicker(
                        state = date,
                        modifier = Modifier.testTag("${field.id}-input-date").padding(14.dp),
                        title = null,
                        headline = null,
                    )
                }
                Picking.Time -> {
                    TimePicker(
                        state = time,
                        modifier = Modifier.testTag("${field.id}-input-time"),
                    )
                }
            }

            // Button row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel sends no Change. Listeners get a Blur carrying the value held at
                // construction, or null when there was none, instead of anything picked in the
                // dialog.
                OutlinedButton(
                    onClick = {
                        writeDialog(dialogState, false)
                        onSignal(Signal.Blur(value?.epochMilliSecondsAsLong))
                    },
                    modifier = Modifier.testTag("${field.id}-input-cancel"),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text("Cancel")
                }

                Spacer(Modifier.width(8.dp))

                Button(
                    onClick = {
                        when (readPicking(pickingState)) {
                            Picking.Date -> {
                                // When a time is still to be chosen, Submit emits nothing and only
                                // switches the picker. The date selection stays in the date state
                                // for the time step to use.
                                if (pattern.requiresTime()) { writePicking(pickingState, Picking.Time) }
                                else {
                                    // This is null when no date is selected, and the null then
                                    // flows to both signals and to the editor.
                                    val dateMillis = date.selectedDateMillis
                                    onSignal(Signal.Change(dateMillis))
                                    writeDialog(dialogState, false)
                                    onSignal(Signal.Blur(dateMillis))
                                    editor.setValue(dateMillis)
                                }
                            }
                            Picking.Time -> {
                                // The result ranges from 0 to 1439; for 14:30 it is 870.
                                val minutes = time.minute + time.hour * 60 // Convert HH:mm into minutes (allows from 00:00 to 23:59)
                                // Adds the time to the selected date's milliseconds, so 870
                                // minutes adds 52,200,000. With no date selected the base is 0.
                                // The final 1000L makes the product a Long; the Int part peaks at
                                // 1439 * 60 = 86,340.
                                val selectedMillis = (date.selectedDateMillis ?: 0L) + minutes * 60 * 1000L
                                onSignal(Signal.Change(selectedMillis))
                                writeDialog(dialogState, false)

                                // Blur follows Change with the same value, after the dialog state
                                // is written false, and the editor is updated last.
                                onSignal(Signal.Blur(selectedMillis))
                                editor.setValue(selectedMillis)
                            }
                        }
                    },
                    modifier = Modifier.testTag("${field.id}-input-submit"),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    Text("Submit")
                }
            }
        }
    }
}

// endregion
