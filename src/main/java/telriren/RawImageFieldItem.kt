/*
 * Renders one image entry of a staggered grid; each item is an image source string, and a shared
 * snapshot list holds the sources that are marked. Picture gets a toggle as its delete callback,
 * which adds the source if it is absent and removes it if present. In readonly mode no callback is
 * passed.
 */
package telriren

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

class RawImageFieldItem(
    private val items: List<Any?>,
    private val selected: SnapshotStateList<String>,
    private val id: String,
    private val readonly: Boolean,
) {

    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // Items must be Strings; any other entry throws a ClassCastException here.
        val src = items[index] as String
        val marked = selected.contains(src)
        val toggle: ((String) -> Unit)? = remember(marked) {
            {
                if (marked) {
                    selected.remove(src)
                } else {
                    selected.add(src)
                }
            }
        }
        Picture(
            src = src,
            marked = marked,
            delete = if (!readonly) toggle else null,
            radius = 4.dp,
            modifier = Modifier.testTag("$id-body-image-$src")
        )
    }
}
