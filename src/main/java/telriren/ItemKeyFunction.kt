/*
 * Returns the key computed from the item at an index; the key function must be non-null.
 */
package telriren

class ItemKeyFunction(
    private val key: ((Any?) -> Any)?,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key?.invoke(items[index])!!
}
