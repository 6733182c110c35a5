/*
 * Maps an index to its item's key; out-of-range indices throw.
 */
package telriren

class ListItemKey(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(it: Int) = key(items[it])
}
