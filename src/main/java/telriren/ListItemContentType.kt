/*
 * Maps an index to the content type computed for that item.
 */
package telriren

class ListItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(it: Int) = contentType(items[it])
}
