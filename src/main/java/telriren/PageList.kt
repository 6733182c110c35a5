/*
 * Renders pages as a lazy column that the class itself can be invoked to draw: a header item
 * first, then one row per page; the header and the rows both take the shared expanded state, and
 * the rows report changes through onChange.
 */
package telriren

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PageList(
    private val pages: List<Page>,
    private val expanded: MutableState<Boolean>,
    private val onChange: (Page) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LazyColumn {
            item(content = pageListHeader(expanded))
            // Each page row is keyed by its page id
            val key: (Int, Page) -> Any = { index, page -> page.id }
            // The item count comes from pages.size, and the key, content type and row builders all
            // get the same list, so their indices line up.
            items(
                pages.size,
                key = PageKey(key, pages),
                contentType = PageContentType(pages),
                itemContent = pageRow(
                    pages,
                    onChange,
                    expanded
                )
            )
        }
    }
}
