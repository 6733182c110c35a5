package telriren

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import telriren.editors.NumberFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor
import telriren.fields.Field

@Composable
fun JoyTextField(editor: TextFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) =
    JoyText(editor.field, mode, false, onSignal, { editor.field.value.orEmpty() }, { it }, editor::setValue)

@Composable
fun JoyTextAreaField(editor: TextAreaFieldEditor, mode: Mode, onSignal: (Signal<String>) -> Unit) =
    JoyText(editor.field, mode, true, onSignal, { editor.field.value.orEmpty() }, { it }, editor::setValue)

/**
 * Shows the value without trailing zeros or an exponent: 3.0 shows "3", 2.50 shows "2.5", 1.0E7
 * shows "10000000".
 */
@Composable
fun JoyNumberField(editor: NumberFieldEditor, mode: Mode, onSignal: (Signal<Double>) -> Unit) = JoyText(
    editor.field,
    mode,
    false,
    onSignal,
    { editor.field.value?.toBigDecimal()?.stripTrailingZeros()?.toPlainString().orEmpty() },
    String::toDoubleOrNull,
    editor::setValue,
)

/**
 * A titled text box for a field. Text that [parse] turns to null stays only on screen (empty text
 * clears the value); leaving the field shows the stored value again as [shown] writes it.
 */
@Composable
private fun <T> JoyText(
    field: Field,
    mode: Mode,
    multiline: Boolean,
    onSignal: (Signal<T>) -> Unit,
    shown: () -> String,
    parse: (String) -> T?,
    setValue: (T?) -> Unit,
) = JoyTitled(field) {
    // The remembered focus handler reads this, so it always calls the latest onSignal.
    val signal by rememberUpdatedState(onSignal)
    // Keyed on field, so a new field starts from its stored value.
    var text by remember(field) { mutableStateOf(shown()) }
    // Kept across recompositions: a new one would take the next real blur for the initial one.
    val focus = remember(field) { FocusManager<T>({ signal(it) }) { text = shown() } }
    RawTextField(
        text,
        multiline,
        onValueChange = {
            text = it
            val value = parse(it)
            if (value != null || it.isEmpty()) {
                // Stored before Change goes out, so listeners read the new value.
                setValue(value)
                signal(Signal.Change(value))
            }
        },
        readonly = mode == Mode.readonly || field.disabled,
        onFocusChanged = focus.handler,
        modifier = Modifier.fillMaxWidth().testTag("${field.id}-input"),
    )
}

/** Holds what is typed itself, as table cells do not recompose on their own change. */
@Composable
fun RawTextField(
    value: String,
    multiline: Boolean,
    onValueChange: (String) -> Unit,
    readonly: Boolean,
    onFocusChanged: (FocusState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on value: a new value from the caller replaces the typed text, while an unchanged one
    // keeps it.
    var text by remember(value) { mutableStateOf(value) }
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onValueChange(it)
        },
        modifier = modifier.onFocusChanged(onFocusChanged),
        readOnly = readonly,
        singleLine = !multiline,
        minLines = if (multiline) 3 else 1,
    )
}
