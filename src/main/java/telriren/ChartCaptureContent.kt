/*
 * Renders the capture panel for a chart field as a composable object: a title row with a close
 * icon, a scrolling list of per-line editors, and an add button when the panel is editable. Two
 * collections are kept in step: the snapshot list `lines` decides what is drawn and triggers
 * recomposition when it changes, while `editor.lines` holds the matching line editors, looked up
 * by line id. Every add and remove updates both collections. Closing clears the shared `capturing`
 * flag before a blur signal goes to `onSignal`.
 */
package telriren

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.editors.ChartFieldEditor
import telriren.fields.ChartField
import telriren.fields.chart.Line

// Capture content of a chart field: title bar with close action, the line editors and an add-line button.
internal class ChartCaptureContent(
    private val lines: SnapshotStateList<Line>,
    private val field: ChartField,
    private val onSignal: (Signal<*>) -> Unit,
    private val capturing: MutableState<Boolean>,
    private val readonly: Boolean,
    private val editor: ChartFieldEditor
) : @Composable () -> Unit {
    /**
     * Because the class implements the composable function type, an instance can be passed
     * wherever composable content is expected.
     */
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            // Top bar
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                JoyTitle(
                    title = field.title,
                    modifier = Modifier.testTag(field.id + "-capture-title")
                )

                // Keyed only on `onSignal`, so the same click handler is reused across
                // recompositions until a different callback arrives.
                val onClose = remember(onSignal) {
                    {
                        // The flag is cleared first, so the panel is already marked as not
                        // capturing when the blur signal is handled.
                        capturing.value = false
                        onSignal(Signal.Blur(Unit))
                    }
                }
                Icon(
                    imageVector = Icons.Filled.Close,
                    modifier = Modifier.clickable(onClick = onClose).padding(8.dp),
                    contentDescription = field.id + "-capture-close"
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Read once before the loop so the spacing check below can tell which item is the
            // final one.
            val lastLine = lines.lastOrNull()

            // Line list
            Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                for (line in lines) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Every entry in `lines` must have an editor registered under the same id.
                        // A missing one throws during composition.
                        val lineEditor = editor.lines.find(line.id) ?: error("Line not found")
                        // Removal deletes the editor first and then the snapshot entry. Changing
                        // the snapshot list recomposes the panel without this row.
                        LineEditor(
                            field = field,
                            editor = lineEditor,
                            remove = { editor.lines.remove(line.id); lines.remove(line) },
                            readonly = readonly
                        )

                        // Spacers go only between items, so three lines get two 12dp gaps and a
                        // single line gets none.
                        if (line != lastLine) {
                            Spacer(modifier = Modifier.height(12.dp))
                        }
                    }
                }

                // In read-only mode the add button is hidden, and each existing line editor also
                // receives the flag.
                if (!readonly) {
                    Spacer(modifier = Modifier.height(8.dp))

                    OutlinedButton(
                        onClick = {
                            val newLine = editor.lines.add("Line ${lines.size + 1}")
                            lines.add(newLine.line)
                        },
                        modifier = Modifier.fillMaxWidth().testTag(field.id + "-line-add").height(40.dp),
                        shape = RoundedCornerShape(8.dp),
                        content = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A weight with `fill = false` lets the icon take at most its own
                                // 24dp, leaving room for the label.
                                Image(
                                    Icons.Outlined.Add,
                                    contentDescription = null,
                                    modifier = Modifier.padding(end = 4.dp).size(24.dp)
                                        .weight(1f, fill = false)
                                )
                                Text(text = "Add Line", modifier = Modifier.padding(end = 4.dp))
                            }
                        }
                    )
                }
            }
        }
    }
}
