/*
 * Shows a document editor as a scrolling list: an optional page selector, then one item per field
 * editor of the current page. Pages come from the first view of type "mobile" when one exists,
 * else from the document itself. The selected page lives in one MutableState, so picking a page
 * recomputes the field list and each field event reports the page selected at that moment.
 */
package telriren

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import telriren.editors.DocumentEditor
import telriren.editors.FieldEditor

@Composable
fun Form(
    editor: DocumentEditor,
    mode: Mode = Mode.fill,
    onUpload: (suspend (FieldEvent) -> List<String>)? = null,
    pageId: String? = null,
    navigation: Boolean = true,
    onBlur: ((FieldEvent) -> Unit)? = null,
    onFocus: ((FieldEvent) -> Unit)? = null,
    onFieldChange: ((FieldEvent) -> Unit)? = null,
    showUnsupportedFields: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val view = remember(editor) { editor.views.firstOrNull { it.type == "mobile" } }
    // Pages of the mobile view win over the document's own pages when such a view exists.
    val pages = remember(editor, view) {
        view?.pages ?: editor.pages.raw()
    }
    // An unknown or null pageId falls back to the first page, and an empty page list makes first()
    // throw; a new pages or pageId value resets the selection.
    val currentPage = remember(pages, pageId) {
        mutableStateOf(pages.firstOrNull { it.id == pageId } ?: pages.first())
    }
    // Keyed on the current page, so switching pages builds a fresh derived state from that page's
    // fields.
    val fields by remember(editor, currentPage.value) {
        derivedStateOf { editor.fields.from(currentPage.value) }
    }

    LazyColumn(
        modifier = modifier,
    ) {
        if (navigation) {
            // Selector and spacer share one item, so they scroll away together with the fields.
            item {
                JoyPageSelector(
                    pages = pages,
                    currentPage = currentPage.value,
                    onPageChange = { currentPage.value = it },
                )
                Spacer(Modifier.height(12.dp))
            }
        }
        val fieldEditors = fields
        // Each item is keyed by its FieldEditor id, and the shared page state is handed on so
        // field signals can name the page.
        items(
            count = fieldEditors.size,
            key = ListItemKey({ field -> (field as FieldEditor).id }, fieldEditors),
            contentType = ListItemContentType(NoContentType, fieldEditors),
            itemContent = fieldItemContent(fieldEditors, mode, onUpload, showUnsupportedFields, onFocus, onBlur, onFieldChange, currentPage),
        )
    }
}

/**
 * Gives null when the matching callback is absent; otherwise the event pairs the editor's field
 * with the page current at signal time.
 */
internal fun <T> emitFieldSignal(
    editor: FieldEditor,
    onFocus: ((FieldEvent) -> Unit)?,
    onBlur: ((FieldEvent) -> Unit)?,
    onFieldChange: ((FieldEvent) -> Unit)?,
    currentPage: MutableState<Page>,
    signal: Signal<T>,
): Unit? = when (signal) {
    is Signal.Focus -> onFocus?.invoke(FieldEvent(editor.field, currentPage.value))
    is Signal.Blur -> onBlur?.invoke(FieldEvent(editor.field, currentPage.value))
    is Signal.Change -> onFieldChange?.invoke(FieldEvent(editor.field, currentPage.value))
}
