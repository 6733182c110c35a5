/*
 * Lets the user switch pages. A bordered row shows the current page's name, and pressing it sets
 * an expanded flag that shows a dialog listing the pages. The header, the per-row content, the row
 * key and the row content type of that lazy list are built here as lambdas and small function
 * classes. The header and the rows share the selector's expanded flag: clearing it from the close
 * icon or from a chosen row removes the dialog.
 */
package telriren

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** Shows the current page's name; pressing it lists the pages, and choosing one changes the page. */
@Composable
fun JoyPageSelector(pages: List<Page>, currentPage: Page, onPageChange: (Page) -> Unit) {
    // Not keyed, so the open state survives a change of the page list or of the current page.
    val expanded = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, LocalContentColor.current.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
            .clickable { expanded.value = true }
            .padding(12.dp)
            .testTag("page-selector"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Page names default to empty, so a page without a name shows a blank row that still opens
        // the list.
        Text(currentPage.name, modifier = Modifier.weight(1f))
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
    }
    if (expanded.value) {
        // Dismissing the dialog only clears the flag; no page change is reported.
        Dialog(onDismissRequest = { expanded.value = false }) {
            Surface(shape = RoundedCornerShape(8.dp)) {
                PageList(pages, expanded, onPageChange)()
            }
        }
    }
}

/** Header of the page list, with a close action (a lambda, as Form's item content is). */
internal fun pageListHeader(
    expanded: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Pages", modifier = Modifier.weight(1f))
        Icon(
            Icons.Filled.Close,
            contentDescription = "close",
            modifier = Modifier.clickable { expanded.value = false }.testTag("page-selector-close"),
        )
    }
}

internal class PageKey(
    private val key: (Int, Page) -> Any,
    private val pages: List<Page>,
) : (Int) -> Any {
    /**
     * The key comes from the caller's function, given both the index and the page at that index.
     * An index past the end of the list throws.
     */
    override fun invoke(index: Int): Any = key(index, pages[index])
}

/** Page rows share one content type. */
internal class PageContentType(
    private val pages: List<Page>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

/** One page row: choosing it changes the page and closes the list. */
internal fun pageRow(
    pages: List<Page>,
    onChange: (Page) -> Unit,
    expanded: MutableState<Boolean>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val page = pages[index]
    Text(
        text = page.name,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The callback runs before the flag is cleared. Clearing it closes the dialog,
                // because JoyPageSelector shows the dialog only while the flag is true.
                onChange(page)
                expanded.value = false
            }
            .padding(12.dp)
            .testTag("page-${page.id}"),
    )
}
