package telriren

object FormFormLambdaInlinedItemsDefaultClosure24x1 : (Any?) -> Any? {
    /**
     * Default content type: every item maps to null, so all items share one type.
     */
    override fun invoke(it: Any?): Any? = null
}
