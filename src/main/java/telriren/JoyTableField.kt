/*
 * Shows a table field as a compact header row, with its title, a live row count and an Open
 * button, and opens the full table view on demand. Open sets a remembered view state to large, and
 * AnimatedVisibility then builds LargeTableDialog. That dialog gets the same row lists, editor,
 * text measurer and coroutine scope. The rows are copied once into a snapshot list that the large
 * view edits alongside the editor, and a derived copy of that list feeds the count.
 * LargeTableDialogContent puts the table content on a padded surface and, while its flag is true,
 * a sub-dialog whose dismissal clears the flag again.
 */
package telriren

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CoroutineScope
import telriren.editors.TableFieldEditor
import telriren.fields.TableField
import telriren.fields.table.Row

@Composable
fun JoyTableField(editor: TableFieldEditor, mode: Mode, page: Page, onUpload: suspend (FieldEvent) -> List<String>) {
    val field = editor.field
    // Starts small whenever this composable enters composition; only the Open button below sets it
    // to large, and the large view receives this same state.
    val viewState = remember { mutableStateOf(UIView.small) }
    // Shared with the large view; as a snapshot list, any change to it recomposes whatever reads
    // it.
    val selectedRow = remember { mutableStateListOf<Int>() }
    // The large view mirrors every New and Delete here, so the count below follows them.
    val allRows = remember { editor.rows.list().toMutableStateList() }
    // Re-evaluated only when allRows changes, giving an immutable copy; with three rows in
    // allRows, rows.value.size and the label read 3.
    val rows = remember { derivedStateOf { allRows.toList() } }
    val density = LocalDensity.current
    val measurer = rememberTextMeasurer()
    val scope = rememberCoroutineScope()
    // Binds the editor, the page and the upload callback together for the table view.
    val uploadHandler = TableUploadHandler(editor, page, onUpload)
    Column(Modifier.fillMaxWidth().testTag(field.id)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 lets the title take the spare width, so the count and the button sit at the
            // row's end.
            JoyTitle(field, Modifier.weight(1f))
            // Tagged with the field id plus -rows so tests can read the count; the Open button
            // below is tagged with the field id plus -open.
            Text("Rows: ${rows.value.size}", Modifier.testTag("${field.id}-rows"))
            TextButton({ viewState.value = UIView.large }, Modifier.testTag("${field.id}-open")) {
                Text("Open")
            }
        }
        // LargeTableDialog returns content that is invoked with this AnimatedVisibilityScope, so
        // it animates in and out as the view state changes.
        AnimatedVisibility(viewState.value == UIView.large) {
            LargeTableDialog(
                viewState, field, selectedRow, density, measurer, editor, allRows, rows, mode, uploadHandler, scope,
            )(this)
        }
    }
}

internal class LargeTableDialogContent(
    private val field: TableField,
    private val selectedRow: SnapshotStateList<Int>,
    private val density: Density,
    private val measurer: TextMeasurer,
    private val editor: TableFieldEditor,
    private val allRows: SnapshotStateList<Row>,
    private val viewState: MutableState<UIView>,
    private val rows: State<List<Row>>,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val scope: CoroutineScope,
    private val subDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Surface(Modifier.fillMaxSize().padding(16.dp), shape = RoundedCornerShape(8.dp)) {
            JoyTableFieldContent(
                field, selectedRow, density, measurer, editor, allRows, viewState, rows, mode, uploadHandler, scope,
            )()
        }
        if (subDialog.value) {
            Dialog(onDismissRequest = { subDialog.value = false }) {
                SubDialogSurface(field, mode, uploadHandler, subDialog)()
            }
        }
    }
}

internal class SubDialogContent(
    private val field: TableField,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val subDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(Modifier.padding(8.dp)) {
            JoyTitle(field)
            TextButton({ subDialog.value = false }) { Text("Close") }
        }
    }
}

/** Scrolls the table to its end, as a New row needs. */
internal suspend fun CoroutineScope.scrollToLastRow(state: LazyListState, allRows: SnapshotStateList<Row>) =
    DelayedScrollToEnd(state, allRows)(this)

/** Fixed per type so every row lines up with the header; header cells take the same width. */
internal fun colWidth(type: String, header: Boolean): Dp = when (type) {
    "text" -> 200.dp
    "dropdown" -> 180.dp
    "image" -> 160.dp
    else -> 120.dp
}
