/*
 * Returns the staggered-grid span for the item at an index; the span function must be non-null.
 */
package telriren

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class SpanFunction(
    private val span: ((Any?) -> StaggeredGridItemSpan)?,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int) = span?.invoke(items[index])!!
}
