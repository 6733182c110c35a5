package telriren

// Items carry no content type.
class ContentTypeFunction(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Gives null for every index, but an index outside items still throws.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
