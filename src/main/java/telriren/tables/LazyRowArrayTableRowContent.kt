package telriren.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Implements the item-content function type itself, but is called directly with (scope, row): the
 * Compose compiler gives such a class no bridge for callers that take it as a function.
 */
internal class LazyRowArrayTableRowContent(
    private val rowHeight: Dp,
    private val cols: Int,
    private val cell: @Composable (row: Int, col: Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, row: Int) {
        // Even rows get the lighter tint, odd rows the darker one, striping the table.
        val backgroundAlpha = if (row % 2 == 0) 0.1f else 0.2f

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalContentColor.current.copy(backgroundAlpha))
                .height(rowHeight)
        ) {
            // Columns start at -1, so the cell is asked for one more column than cols
            for (col in -1 until cols) {
                Box(
                    Modifier
                        .height(rowHeight)
                        .borders(), contentAlignment = Alignment.CenterStart
                ) {
                    // With cols = 3 this runs for -1, 0, 1, 2, giving four boxes per row.
                    cell(row, col)
                }
            }
        }
    }
}
