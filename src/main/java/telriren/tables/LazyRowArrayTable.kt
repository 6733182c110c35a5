package telriren.tables

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyRowArrayTable(
    cols: Int,
    rows: Int,
    modifier: Modifier = Modifier,
    rowKey: (Int) -> Any,
    state: LazyListState,
    rowContent: @Composable (row: Int, col: Int) -> Unit,
) { TODO() }

internal fun Modifier.borders(): Modifier = TODO()
