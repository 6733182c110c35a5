package telriren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import telriren.fields.table.Row
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits briefly, then scrolls the list to the index equal to the row count
internal class DelayedScrollToEnd(
    private val state: LazyListState,
    private val allRows: SnapshotStateList<Row>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Index equals the row count, one past the last row, so the list lands on whatever item
     * follows the rows.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // If the calling coroutine is cancelled during the 100 ms wait, delay throws and no scroll
        // happens.
        delay(100)
        // The delay gives the list time to include the new row before scrolling.
        state.scrollToItem(index = allRows.size)
    }
}
