package telriren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import telriren.editors.TableFieldEditor
import telriren.fields.TableField
import telriren.fields.table.Row

@Composable
fun JoyTableField(editor: TableFieldEditor, mode: Mode, page: Page, onUpload: suspend (FieldEvent) -> List<String>) { TODO() }

internal class JoyTableFieldJoyTableFieldClosure3x2(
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
    operator fun invoke() { TODO() }
}

internal class JoyTableFieldJoyTableFieldClosure3x2x3x1(
    private val field: TableField,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val subDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() { TODO() }
}

/** Scrolls the table to its end, as a New row needs. */
internal suspend fun CoroutineScope.scrollToLastRow(state: LazyListState, allRows: SnapshotStateList<Row>) =
    JoyTableFieldJoyTableFieldClosure3x2x1x1x4x1x1(state, allRows)(this)

internal fun colWidth(type: String, header: Boolean): Dp = TODO()
