/*
 * Shows an image field as a title row above either a dashed upload box or a staggered grid of
 * thumbnails. JoyImageField connects RawImageField to the editor: added and removed URLs go to the
 * editor, and a Change with the field's value is reported, framed by Focus and Blur. RawImageField
 * holds its own URL list and the set of URLs marked for removal, and its delete button removes
 * every marked URL at once. Image loads bitmaps on the IO dispatcher and shows a loading or failed
 * placeholder until one is ready.
 */
package telriren

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telriren.editors.ImageFieldEditor
import telriren.utils.Attachment
import telriren.utils.toBitmap
import java.net.URI
import java.util.Base64
import androidx.compose.foundation.Image as BitmapImage

@Composable
fun JoyImageField(
    editor: ImageFieldEditor,
    mode: Mode,
    onUpload: suspend () -> List<String>,
    onSignal: (Signal<List<Attachment>>) -> Unit,
) {
    val field = editor.field
    // Read-only when the field is disabled or the mode is readonly; either hides the upload and
    // remove buttons and disables the empty box's click. Each Change reports field.value read
    // after the editor call, so it carries the list as the editor left it.
    RawImageField(
        field.id,
        field.title,
        field.value,
        field.disabled || mode == Mode.readonly,
        onUpload,
        onFocus = { onSignal(Signal.Focus) },
        onAdd = {
            editor.add(it)
            onSignal(Signal.Change(field.value))
        },
        onRemove = {
            editor.remove(it)
            onSignal(Signal.Change(field.value))
        },
        onBlur = { onSignal(Signal.Blur(field.value)) },
    )
}

/**
 * Each upload or removal sends focus, the change and blur. The field keeps its own list of URLs,
 * as the values it is given are not observable.
 */
@Composable
fun RawImageField(
    key: String,
    title: String,
    value: List<Attachment>?,
    readonly: Boolean,
    uploadHandler: suspend () -> List<String>,
    onFocus: () -> Unit,
    onAdd: (List<String>) -> Unit,
    onRemove: (List<String>) -> Unit,
    onBlur: () -> Unit,
) {
    // Keyed on key, so a new value for the same key is not picked up; only a different key reseeds
    // the list from the attachments' URLs. A null value starts the list empty.
    val urls = remember(key) { value.orEmpty().map { it.url }.toMutableStateList() }
    // URLs marked for removal; the list is cleared after each removal.
    val selected = remember(key) { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()
    // Focus is sent at once, but Blur only after the suspend handler returns, so the pair brackets
    // the whole upload. An empty result adds nothing and reports no Change, but Blur is still
    // sent. If the handler throws, the launched coroutine ends before reaching onBlur.
    val upload: () -> Unit = {
        onFocus()
        scope.launch {
            val added = uploadHandler()
            if (added.isNotEmpty()) {
                urls += added
                onAdd(added)
            }
            onBlur()
        }
    }
    Column(Modifier.fillMaxWidth().testTag(key)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            JoyTitle(title, Modifier.testTag("$key-title"))
            Spacer(Modifier.weight(1f))
            if (!readonly && selected.isNotEmpty()) {
                // The marks are copied first because selected is cleared before onRemove runs.
                // removeAll drops every copy of each marked URL.
                IconButton(modifier = Modifier.testTag("$key-remove"), onClick = {
                    val marked = selected.toList()
                    onFocus()
                    urls.removeAll(marked)
                    selected.clear()
                    onRemove(marked)
                    onBlur()
                }) {
                    Icon(Icons.Outlined.Delete, contentDescription = "Remove")
                }
            }
            // The header upload button appears only once there are images. With none, the dashed
            // box carries the same upload tag and click instead, so the two are never shown
            // together.
            if (!readonly && urls.isNotEmpty()) {
                IconButton(modifier = Modifier.testTag("$key-upload"), onClick = upload) {
                    Icon(Icons.Filled.Add, contentDescription = "Upload")
                }
            }
        }
        if (urls.isEmpty()) {
            val color = LocalContentColor.current.copy(alpha = 0.6f)
            Box(
                DashedBorderModifier(color, 1.dp, 4.dp)(Modifier.fillMaxWidth().height(96.dp))
                    .testTag("$key-upload")
                    .clickable(enabled = !readonly, onClick = upload),
                contentAlignment = Alignment.Center,
            ) {
                Text(if (readonly) "No images" else "Upload images", color = color)
            }
        } else {
            // Keys must be unique, so a URL given twice shows once; removal takes out both anyway.
            val items: List<Any?> = urls.distinct()
            LazyVerticalStaggeredGrid(
                StaggeredGridCells.Adaptive(96.dp),
                Modifier.fillMaxWidth().heightIn(max = 320.dp),
                verticalItemSpacing = 4.dp,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The key, content type and span are built over the same distinct list as the
                // items, so index i means the same URL in each of them.
                items(
                    count = items.size,
                    key = ItemKeyFunction({ it!! }, items),
                    contentType = ContentTypeFunction(items),
                    span = SpanFunction({ StaggeredGridItemSpan.SingleLane }, items),
                ) { index ->
                    RawImageFieldItem(items, selected, key, readonly)(this, index)
                }
            }
        }
    }
}

/** A tap hands src to delete, which the grid uses to mark and unmark the image. */
@Composable
fun Picture(src: String, marked: Boolean, delete: ((String) -> Unit)?, radius: Dp, modifier: Modifier = Modifier) {
    // Clickable only when delete is given; with null, the picture is display-only.
    Box(modifier.clip(RoundedCornerShape(radius)).clickable(enabled = delete != null) { delete?.invoke(src) }) {
        Image(src, null, Modifier.fillMaxWidth())
        if (marked) {
            Icon(
                Icons.Filled.CheckCircle,
                contentDescription = "Marked",
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/** Loads a `data:` (base64), `file:` or `http(s):` URL off the main thread. */
@Composable
fun Image(url: String, description: String?, modifier: Modifier = Modifier) {
    // null while loading, then the bitmap or the failure.
    val bitmap by produceState<Result<ImageBitmap>?>(null, url) {
        // Any failure in reading or decoding is caught into the Result, so a bad URL shows the
        // failed box instead of throwing. A new url runs the load again.
        value = withContext(Dispatchers.IO) { runCatching { load(url).toBitmap() } }
    }
    val loaded = bitmap?.getOrNull()
    if (loaded != null) {
        BitmapImage(loaded, description, modifier, contentScale = ContentScale.FillWidth)
    } else {
        // A faint box while loading and an error-tinted one once the load has failed; the
        // semantics description tells the two apart for tests.
        val color = if (bitmap == null) LocalContentColor.current.copy(alpha = 0.1f) else MaterialTheme.colorScheme.error.copy(alpha = 0.4f)
        Box(
            modifier.fillMaxWidth().height(64.dp).background(color, RoundedCornerShape(4.dp))
                .semantics { contentDescription = if (bitmap == null) "loading" else "failed" }
        )
    }
}

/**
 * For data URLs only the text after the first comma is decoded as base64, so the media type before
 * it is ignored. Any other string is parsed as a URI and read whole through java.net.URL.
 */
private fun load(url: String): ByteArray =
    if (url.startsWith("data:")) Base64.getDecoder().decode(url.substringAfter(",")) else URI(url).toURL().readBytes()
