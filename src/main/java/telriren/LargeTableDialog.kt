/*
 * Shows a table field in a dialog that is not held to the platform's default width. On each call,
 * invoke builds a Dialog whose content creates a LargeTableDialogContent from every constructor
 * value plus a remembered sub-dialog flag, then invokes it at once. Dismissing the dialog sets the
 * shared view state to UIView.small.
 */
package telriren

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import telriren.editors.TableFieldEditor
import telriren.fields.TableField
import telriren.fields.table.Row
import kotlinx.coroutines.CoroutineScope

internal class LargeTableDialog(
    private val viewState: MutableState<UIView>,
    private val field: TableField,
    private val selectedRow: SnapshotStateList<Int>,
    private val density: Density,
    private val measurer: TextMeasurer,
    private val editor: TableFieldEditor,
    private val allRows: SnapshotStateList<Row>,
    private val rows: State<List<Row>>,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The flag starts false and is remembered for this call site, so each content instance
        // built on recomposition shares one state object.
        val subDialog = remember { mutableStateOf(false) }
        // Turning off usePlatformDefaultWidth lets the content's own modifiers choose the dialog's
        // width.
        Dialog(
            onDismissRequest = { viewState.value = UIView.small },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = {
                LargeTableDialogContent(
                    field,
                    selectedRow,
                    density,
                    measurer,
                    editor,
                    allRows,
                    viewState,
                    rows,
                    mode,
                    uploadHandler,
                    scope,
                    subDialog
                )()
            }
        )
    }
}
