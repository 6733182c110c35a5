/*
 * Content-type function that returns null for every item, whatever it is.
 */
package telriren

object NoContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
