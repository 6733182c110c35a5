package telriren.tables

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import telriren.RowCellContent

/**
 * The header row (index -1) and then one row per index. rowContent has its concrete type: the
 * Compose compiler gives a class that implements a composable function type no bridge, so it is
 * called directly, never through the function type.
 */
@Composable
internal fun LazyRowArrayTable(
    cols: Int,
    rows: Int,
    modifier: Modifier = Modifier,
    rowKey: (Int) -> Any,
    state: LazyListState,
    rowContent: RowCellContent,
) {
    // The lambda calls rowContent on its concrete type, so that call never goes through the
    // composable function type; only cell is handed on to the rows.
    val cell: @Composable (Int, Int) -> Unit = { row, col -> rowContent(row, col) }
    // One horizontal scroll around the list moves all rows together.
    LazyColumn(modifier.horizontalScroll(rememberScrollState()), state) {
        // The header takes index -1 and no key, and is built with the same width and column count
        // as the data rows.
        item { LazyRowArrayTableRowContent(64.dp, cols, cell)(this, -1) }
        // rowKey must give a distinct key per row, since LazyColumn fails on duplicate keys; a
        // keyed item keeps its state when rows move or are deleted.
        items(rows, key = rowKey) { index -> LazyRowArrayTableRowContent(64.dp, cols, cell)(this, index) }
    }
}

/**
 * Dp.Hairline draws one physical pixel at any density.
 */
internal fun Modifier.borders(): Modifier = border(Dp.Hairline, Color.Gray.copy(alpha = 0.5f))
