/*
 * Renders the expanded view of a table field: a header with the field title, a row-actions menu
 * and a close icon, then a lazily laid-out table of cells, then a button that appends a row. The
 * class is itself a composable function object, so a caller runs it directly with the state it was
 * built with. Row edits are applied to the editor's rows and mirrored into allRows, while
 * selectedRow holds positions into those rows. The table's row count comes from rowsState, and
 * closing only switches viewState back to the small view.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import telriren.editors.TableFieldEditor
import telriren.fields.TableField
import telriren.fields.table.Row
import telriren.tables.LazyRowArrayTable
import telriren.utils.Option

import kollections.firstOrNull

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own; everything shown or changed arrives through the constructor, so
 * recomposition follows changes in the snapshot lists and states passed in.
 */
internal class JoyTableFieldContent(
    val field: TableField,
    val selectedRow: SnapshotStateList<Int>,
    val density: Density,
    val measurer: TextMeasurer,
    val editor: TableFieldEditor,
    val allRows: SnapshotStateList<Row>,
    val viewState: MutableState<UIView>,
    val rowsState: State<List<Row>>,
    val mode: Mode,
    val uploadHandler: (suspend () -> List<String>),
    val scope: CoroutineScope
) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                JoyTitle(
                    field = field,
                    modifier = Modifier.padding(bottom = 4.dp)
                )

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Row actions menu, shown only while exactly one row is selected
                    if (selectedRow.size == 1) {

                        // The menu box width comes from the measured pixel width of the "More"
                        // label, converted to dp with the current density, plus 40dp; for example
                        // a 90px label at density 2 gives 45dp, so the box is 85dp wide.
                        val textWidth = with(density) {
                            measurer.measure("More").size.width.toDp()
                        }

                        val width = textWidth + 40.dp

                        Box(
                            modifier = Modifier.width(width).height(40.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The only option offered is "Delete", wrapped in an Option whose
                            // first two arguments are both that text.
                            RawDropField(
                                options = listOf("Delete").map {
                                    Option(it, it, false)
                                },
                                emptyList(),
                                false,
                                false,
                                true,
                                onSelect = {
                                    it.firstOrNull()?.value.let { option ->
                                        if (option == "Delete") {
                                            // Deletion uses the one selected position. The same
                                            // index is removed from the editor and from allRows,
                                            // so both lists keep the same order.
                                            selectedRow.firstOrNull()?.let { row ->
                                                editor.rows.deleteAt(row)
                                                allRows.removeAt(row)
                                                // The deleted row's index is then dropped from the
                                                // selection, leaving it empty, so this menu
                                                // disappears on the next recomposition.
                                                selectedRow.remove(row)
                                            }
                                        }
                                    }
                                }
                            )
                            Text("More")
                        }
                    }

                    // The test tag is built from the field id, so each table field's close icon
                    // can be found on its own.
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "close",
                        modifier = Modifier.testTag(field.id + "-large-close")
                            .clickable {
                                // Only the view mode changes here; rows, selection and edits stay
                                // as they are.
                                viewState.value = UIView.small
                            },
                    )
                }
            }

            // This list state is remembered across recompositions and shared by the table and the
            // New button, so the button can scroll the same list the table shows.
            val state = rememberLazyListState()

            // Row keys come from field.rowOrder at each index, so rowOrder must have at least as
            // many entries as rowsState.value has rows.
            LazyRowArrayTable(
                field.columns.size,
                rowsState.value.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = 0.9f),
                rowKey = { index ->
                    field.rowOrder[index]
                },
                state = state,
                rowContent = RowCellContent(
                    density = density,
                    field = field,
                    measurer = measurer,
                    rows = rowsState,
                    editor = editor,
                    mode = mode,
                    uploadHandler = uploadHandler,
                    selectedRow = selectedRow,
                )
            )

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {

                // A new row is appended in the editor first, and its row object is then added to
                // allRows. The scroll runs in the given scope because scrolling suspends and
                // onClick does not.
                Button(onClick = {
                    val row = editor.rows.append()
                    allRows.add(row.row)
                    scope.launch {
                        scrollToLastRow(state, allRows = allRows)
                    }
                }, shape = RoundedCornerShape(8.dp)) {
                    // The button label uses fixed white, 16sp, medium-weight text rather than the
                    // theme's button text style.
                    Text(
                        text = "New", style = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
        }

    }
}
