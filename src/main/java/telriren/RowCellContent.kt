/*
 * Renders a single cell of a table grid, picking what to draw from a row and column index where -1
 * marks the header row or the row-number column. Width comes from the column type for data cells,
 * or from measuring the row count for the index column. Data cells delegate to the cell editor
 * that TableFieldEditor holds at that position, and edits are written straight back into that
 * editor. Row selection lives in the caller-owned selectedRow list, so it is shared with whatever
 * else reads it.
 */
package telriren

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import telriren.editors.TableFieldEditor
import telriren.fields.TableField
import telriren.table.DropdownCellEditor
import telriren.table.ImageCellEditor
import telriren.table.TextCellEditor
import kollections.firstOrNull
import telriren.fields.table.Row as TableRow

/**
 * Implements the composable function type (Int, Int) -> Unit, so an instance can be passed
 * wherever the grid expects a cell renderer taking row and column.
 */
internal class RowCellContent(
    val density: Density,
    val field: TableField,
    val measurer: TextMeasurer,
    val rows: State<List<TableRow>>,
    val editor: TableFieldEditor,
    val mode: Mode,
    val uploadHandler: suspend () -> List<String>,
    val selectedRow: SnapshotStateList<Int>
) : @Composable (Int, Int) -> Unit {

    @Composable
    override fun invoke(row: Int, col: Int) {
        // The row-number column is sized to fit the widest index plus room for the checkbox
        val width =
            if (col < 0) with(density) { measurer.measure(rows.value.size.toString()).size.width.toDp() + 70.dp } else colWidth(
                field.columns[col].type,
                false
            )
        // Every cell in a column gets the same width, which keeps columns aligned across rows; the
        // horizontal padding sits inside that width rather than adding to it.
        val modifier = Modifier
            .width(width)
            .padding(horizontal = 8.dp)
        Box(modifier = modifier) {
            // The top-left corner, where the header row meets the index column, stays an empty box
            // of index-column width.
            if (col == -1 && row == -1) {
                // nothing
            } else if (col == -1 && row != -1) {
                // Row index with its selection checkbox
                Row(
                    Modifier.fillMaxWidth(),
                    Arrangement.SpaceBetween,
                    Alignment.CenterVertically
                ) {
                    Text(
                        text = "${row + 1}",
                        color = LocalContentColor
                            .current
                            .copy(
                                alpha = 0.6f
                            )
                    )
                    // Ticking adds this row's zero-based index to selectedRow and unticking
                    // removes it; because the list is snapshot state, the checkbox recomposes when
                    // it changes.
                    Checkbox(
                        checked = selectedRow.contains(row),
                        onCheckedChange = {
                            if (it) {
                                selectedRow.add(row)
                            } else {
                                selectedRow.remove(row)
                            }
                        },
                    )
                }
            } else if (col != -1 && row == -1) {
                // Column header
                Text(text = field.columns[col].title)
            } else {
                // If the editor has no row at this index, cell is null, no branch below matches,
                // and the box renders empty.
                val cell = editor.rows[row]?.col(col)
                if (cell is TextCellEditor) {
                    // A null cell value is shown as an empty string; typing then stores a non-null
                    // string.
                    val value = cell.value ?: ""
                    RawTextField(
                        value,
                        false,
                        onValueChange = { cell.value = it },
                        readonly = mode == Mode.readonly,
                        onFocusChanged = {},
                    )
                } else if (cell is DropdownCellEditor) {
                    val options = cell.options
                    val option = cell.selected()
                    // The dropdown receives a list holding at most one value, the currently
                    // selected option's value.
                    val selected = option?.value?.let { listOf(it) } ?: emptyList()
                    RawDropField(
                        options,
                        selected,
                        false,
                        false,
                        false,
                        {
                            // Only the first picked option is kept; an empty pick passes a null id
                            // to select.
                            val option = it.firstOrNull()
                            cell.select(option?.id)
                        }
                    )
                } else if (cell is ImageCellEditor) {
                    // The key joins field id, row and column, so field "f1", row 2, column 3 gives
                    // "f1-2:3", distinct for each cell.
                    RawImageField(
                        "${field.id}-$row:$col",
                        cell.column.title,
                        cell.value,
                        mode == Mode.readonly,
                        uploadHandler,
                        {},
                        { cell.add(it) },
                        { cell.remove(it) },
                    ) {}
                }
            }
        }
    }
}
