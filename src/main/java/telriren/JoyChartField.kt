/*
 * Shows a chart field as a scaled line plot, with an Open button that brings up a dialog for
 * editing its lines. The dialog works on the field's own lines through ChartFieldEditor, while the
 * plot draws a detached copy that is refreshed only when the dialog closes. The signal wrapper
 * handed to the dialog compares a fresh copy with the plotted one at Blur and, when they differ,
 * reports a Change with the field's lines before passing the Blur on. LineEditor edits one line
 * and keeps state mirrors of its title and points, so its rows recompose as edits go into the
 * editor.
 */
package telriren

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import telriren.editors.ChartFieldEditor
import telriren.fields.ChartField
import telriren.fields.chart.Line
import telriren.fields.chart.Point

@Composable
fun JoyChartField(editor: ChartFieldEditor, mode: Mode, onSignal: (Signal<Any>) -> Unit) {
    val field = editor.field
    // Read-only when the mode says so or the field is disabled; the flag goes into the capture
    // content, so the dialog's inputs follow it as well.
    val readonly = mode == Mode.readonly || field.disabled
    // Keyed on the editor, so a different editor starts with the dialog closed and its own plot
    // copy.
    val capturing = remember(editor) { mutableStateOf(false) }
    // The plot draws a copy taken when the capture closes: the capture edits the lines in place,
    // unobserved.
    var plotted by remember(editor) { mutableStateOf(field.copyLines()) }
    // A changed copy at close means something was edited: Change goes out before the Blur.
    val signal: (Signal<*>) -> Unit = {
        val lines = field.copyLines()
        if (it is Signal.Blur && lines != plotted) {
            plotted = lines
            // The Change carries field.lines, the live list, not the copy just stored in plotted.
            onSignal(Signal.Change(field.lines))
        }
        @Suppress("UNCHECKED_CAST")
        onSignal(it as Signal<Any>)
    }
    val color = LocalContentColor.current
    JoyTitled(field) {
        Canvas(Modifier.fillMaxWidth().height(160.dp)) {
            // Both axes are scaled against every point of every line, so all lines share one
            // frame. With no points at all, nothing is drawn.
            val points = plotted.flatMap { it.points }
            if (points.isEmpty()) return@Canvas
            val xs = points.map { it.x }
            val ys = points.map { it.y }
            // Maps v linearly into 0..length, from the smallest to the largest value in all. A
            // zero span is replaced by 1.0, so when every value is equal they all map to 0 instead
            // of dividing by zero. Example: xs of 2, 4 and 6 on a width of 300 put x = 4 at (4 -
            // 2) / 4 * 300 = 150.
            fun scale(v: Double, all: List<Double>, length: Float) =
                ((v - all.min()) / ((all.max() - all.min()).takeIf { it > 0 } ?: 1.0) * length).toFloat()
            for (line in plotted) {
                // y is flipped because canvas y grows downwards, so the smallest y lands on the
                // bottom edge and the largest on the top.
                val path = line.points.map { Offset(scale(it.x, xs, size.width), size.height - scale(it.y, ys, size.height)) }
                drawPath(path.toPath(), color, style = Stroke(2.dp.toPx()))
            }
        }
        // Focus goes out straight away when the dialog opens; the matching Blur goes through
        // signal when the dialog is dismissed.
        TextButton(onClick = { onSignal(Signal.Focus); capturing.value = true }, Modifier.testTag("${field.id}-open")) {
            Text("Open")
        }
    }
    if (capturing.value) {
        Dialog(onDismissRequest = {
            capturing.value = false
            signal(Signal.Blur(Unit))
        }) {
            // Remembered inside the dialog content, so each opening starts a fresh state list from
            // the field's current lines.
            val lines = remember { field.lines.toMutableStateList() }
            Surface(shape = RoundedCornerShape(8.dp)) {
                ChartCaptureContent(lines, field, signal, capturing, readonly, editor)()
            }
        }
    }
}

/**
 * Gives each line its own point list, so in-place edits to the field's points do not reach the
 * copy, and the Blur comparison can notice them.
 */
private fun ChartField.copyLines(): List<Line> = lines.map { it.copy(points = it.points.toMutableList()) }

/**
 * Each input writes both to the line editor and to the local mirror, so the model and the screen
 * change together. remove comes from the caller and runs when the line's delete button is pressed.
 */
@Composable
internal fun LineEditor(field: ChartField, editor: ChartFieldEditor.LineEditor, remove: () -> Unit, readonly: Boolean) {
    val line = editor.line
    val tag = "${field.id}-line-${line.id}"
    // Mirrors of the plain line so that edits recompose.
    var title by remember(line) { mutableStateOf(line.title) }
    val points = remember(line) { line.points.toMutableStateList() }
    Column(Modifier.fillMaxWidth()) {
        Row {
            Input(title, "Title", "$tag-title", readonly) {
                title = it
                editor.setTitle(it)
            }
            if (!readonly) Delete("$tag-remove", remove)
        }
        // index is the point's position at this composition. A removal shifts later points down in
        // both the editor and the mirror, which keeps the two lists aligned.
        points.forEachIndexed { index, point ->
            val set = { changed: Point ->
                editor.setPoint(index, changed)
                points[index] = changed
            }
            // Keyed so the coordinates' own text stays with its point when one above is removed.
            key(point.id) {
                Row {
                    // Test tags use the position, not the point id, so they move when a point
                    // above is removed.
                    Input(point.label, "Label", "$tag-point-$index-label", readonly) { set(point.copy(label = it)) }
                    Coordinate(point.x, "x", "$tag-point-$index-x", readonly) { set(point.copy(x = it)) }
                    Coordinate(point.y, "y", "$tag-point-$index-y", readonly) { set(point.copy(y = it)) }
                    if (!readonly) Delete("$tag-point-$index-remove") {
                        editor.removePoint(index)
                        points.removeAt(index)
                    }
                }
            }
        }
        if (!readonly) {
            // The point returned by addPoint is appended to the mirror, so its row shows at once.
            TextButton(onClick = { points += editor.addPoint() }, modifier = Modifier.testTag("$tag-point-add")) {
                Text("Add Point")
            }
        }
    }
}

@Composable
private fun RowScope.Input(value: String, label: String, tag: String, readonly: Boolean, onChange: (String) -> Unit) =
    OutlinedTextField(value, onChange, Modifier.weight(1f).testTag(tag), readOnly = readonly, label = { Text(label) }, singleLine = true)

/** Keeps its own text so partial input like "-" or "1." can be typed; only numbers reach [onValue]. */
@Composable
private fun RowScope.Coordinate(value: Double, label: String, tag: String, readonly: Boolean, onValue: (Double) -> Unit) {
    // remember has no key, so the text is set only once. A later value from outside does not
    // replace it while this composable stays in place.
    var text by remember { mutableStateOf(value.toString()) }
    Input(text, label, tag, readonly) {
        // Accepts a parsable number, an empty box or a lone minus sign; any other input is dropped
        // and the text stays as it was. Empty and "-" update the text but report nothing. "1."
        // parses, so it is reported as 1.0.
        if (it.toDoubleOrNull() != null || it == "" || it == "-") {
            text = it
            it.toDoubleOrNull()?.let(onValue)
        }
    }
}

/**
 * Icon button with no content description, so tests find it by its tag.
 */
@Composable
private fun Delete(tag: String, onClick: () -> Unit) =
    IconButton(onClick, Modifier.testTag(tag)) { Icon(Icons.Outlined.Delete, contentDescription = null) }
