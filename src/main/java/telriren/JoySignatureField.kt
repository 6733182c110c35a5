/*
 * Lets the user sign a form field by drawing strokes with a drag gesture or by typing a name shown
 * in a cursive font, and stores the result as a PNG data URL. JoySignatureField keeps a small
 * state machine (empty, preview, capturing) seeded from the field's value and reports focus,
 * change and blur through onSignal. Capture opens a dialog that holds the strokes, the typed text
 * and the canvas size. On Done it renders them offscreen through drawSignature and toPngUrl, or
 * hands back the earlier value if nothing new was made. Drawing and typing exclude each other:
 * starting one clears the other.
 */
package telriren

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.skia.EncodedImageFormat
import java.util.Base64

import telriren.editors.SignatureFieldEditor
import telriren.fields.Field
import telriren.fields.SignatureField

@Composable
fun JoySignatureField(
    editor: SignatureFieldEditor,
    mode: Mode,
    onSignal: (Signal<String>) -> Unit
) {
    val field = remember(editor) { editor.field }
    // The state is keyed on the field, so a new editor with a different field starts over. An
    // empty string counts as no signature, the same as null.
    val current = remember(field) {
        mutableStateOf<State>(
            when (val url = field.value) {
                null, "" -> State.Empty
                else -> State.Preview(url)
            }
        )
    }
    Column(Modifier.fillMaxWidth().testTag(field.id)) {
        JoyTitle(field, Modifier.testTag("${field.id}-preview-title"))
        val modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .testTag("${field.id}-preview-body")
            .semantics { contentDescription = current.value.toContentDescription() }
        Surface(
            modifier = modifier
                .border(1.dp, LocalContentColor.current.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                .clickable {
                    // Taps do nothing while the field is disabled or the mode is readonly.
                    // Otherwise Focus is signalled before the state switches to capturing.
                    if (!field.disabled && mode != Mode.readonly) {
                        onSignal(Signal.Focus)
                        current.value = current.value.toCapturing()
                    }
                }
        ) {
            when (val state = current.value) {
                is State.Preview -> {
                    // The preview has its own click handler with the same guard. It moves to
                    // Capturing with this url, so the dialog can show the existing signature.
                    Preview(
                        url = state.url,
                        onClicked = {
                            if (!field.disabled && mode != Mode.readonly) {
                                current.value = state.toCapturing()
                                onSignal(Signal.Focus)
                            }
                        }
                    )
                }
                is State.Capturing -> {
                    // While capturing, the dialog covers the screen and the Surface behind it
                    // shows nothing. The dialog gets the url it opened from, which may be null.
                    Capture(
                        field = field,
                        url = state.url,
                        onCanceled = {
                            current.value = when (state.url) {
                                // Cancelling returns to the state the dialog came from and blurs
                                // with the unchanged url. No Change is sent and the editor is not
                                // touched.
                                null -> State.Empty
                                else -> State.Preview(state.url)
                            }
                            onSignal(Signal.Blur(state.url))
                        },
                        onCaptured = { result ->
                            current.value = when (result) {
                                // A null result comes from a confirmed delete with nothing new
                                // drawn, and it returns to Empty. Change and Blur go out before
                                // the editor stores the value.
                                null -> State.Empty
                                else -> State.Preview(result)
                            }
                            onSignal(Signal.Change(result))
                            onSignal(Signal.Blur(result))
                            editor.setValue(result)
                        }
                    )
                }
                is State.Empty -> {}
            }
        }
    }
}

/**
 * Shows the capture dialog and holds every piece of drawing state for it. These values are
 * remembered here, outside the Dialog, so they survive recomposition of the dialog content.
 */
@Composable
private fun Capture(
    field: SignatureField,
    url: String? = null,
    onCaptured: (String?) -> Unit,
    onCanceled: () -> Unit
) {
    // Starts at the incoming url and becomes null only when a delete is confirmed. Done falls back
    // to it when nothing new was drawn or typed.
    var value by remember { mutableStateOf(url) }
    // points is the stroke under the finger right now. paths holds the strokes already finished.
    val points = remember { mutableStateListOf<Offset>() }
    var drawing by remember { mutableStateOf(false) }
    val paths = remember { mutableStateListOf<Path>() }
    // Set only by delete confirm and never reset while the dialog is open.
    var cleared by remember { mutableStateOf(false) }
    var text by remember { mutableStateOf("") }
    // Written from inside the Canvas draw block, so it stays null until the canvas has drawn at
    // least once. Done needs it to size the exported bitmap.
    var size by remember { mutableStateOf<Size?>(null) }
    val measurer = TextMeasurer(
        defaultFontFamilyResolver = LocalFontFamilyResolver.current,
        defaultDensity = LocalDensity.current,
        defaultLayoutDirection = LocalLayoutDirection.current
    )
    val color = LocalContentColor.current
    // Typed signatures are drawn at 60sp in a cursive family, using the content color.
    val style = LocalTextStyle.current.copy(
        color = color,
        fontSize = 60.sp,
        fontFamily = FontFamily.Cursive
    )
    // A dismiss request, such as a tap outside, is handled the same way as Cancel.
    Dialog(properties = DialogProperties(usePlatformDefaultWidth = false), onDismissRequest = onCanceled) {
        var deleting by remember { mutableStateOf(false) }
        Surface(modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(8.dp)) {
            Column(modifier = Modifier.padding(8.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    TextButton(modifier = Modifier.testTag("${field.id}-capture-cancel"), onClick = onCanceled) {
                        Text(text = "Cancel")
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // Confirming delete drops the typed text, both stroke lists and the stored
                    // value, which leaves a blank canvas.
                    DeleteOption(field, deleting, onDelete = {
                        deleting = true
                    }, onCanceled = {
                        deleting = false
                    }, onConfirm = {
                        text = ""
                        value = null
                        points.clear()
                        paths.clear()
                        cleared = true
                        deleting = false
                    })
                    // A PNG is produced only when there is at least one finished stroke or some
                    // text and the canvas size is known. A stroke still in progress in points does
                    // not count. Otherwise the result is value: the original url, or null after a
                    // delete.
                    TextButton(modifier = Modifier.testTag("${field.id}-capture-done"), onClick = {
                        val drawn = size
                        onCaptured(if ((paths.isNotEmpty() || text.isNotEmpty()) && drawn != null) {
                            toPngUrl(drawn) { drawSignature(measurer, style, paths, points, text, color) }
                        } else value)
                    }) {
                        Text(text = "Done")
                    }
                }
                Box(modifier = Modifier.fillMaxWidth().height(200.dp)) {
                    val existing = value
                    // Show the previously captured signature until something new is drawn or typed
                    if (!cleared && existing != null && paths.isEmpty() && points.isEmpty() && text.isEmpty()) {
                        Preview(existing)
                    }
                    // The canvas comes after the preview in the Box, so new strokes are drawn over
                    // the old image.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("${field.id}-capture-canvas")
                            .pointerInput(Unit) {
                                // Starting a drag clears the typed text and begins a new point
                                // list. Ending it turns the points into a path and adds it to
                                // paths.
                                detectDragGestures(
                                    onDragStart = { offset ->
                                        text = ""
                                        drawing = true
                                        points.clear()
                                        points.add(offset)
                                    },
                                    onDragEnd = {
                                        paths.add(points.toPath())
                                        points.clear()
                                        drawing = false
                                    },
                                    onDrag = { change, _ ->
                                        points.add(change.position)
                                    }
                                )
                            }
                    ) {
                        // Records the drawn size each frame so that Done can export at the same
                        // dimensions.
                        size = this.size
                        drawSignature(measurer, style, paths, points, text, color)
                    }
                }
                // Typing discards every stroke, both finished and in progress, because text and
                // drawing are never combined.
                OutlinedTextField(
                    modifier = Modifier
                        .testTag("${field.id}-capture-text")
                        .fillMaxWidth(),
                    value = text,
                    onValueChange = {
                        points.clear()
                        paths.clear()
                        text = it
                    },
                    singleLine = true
                )
            }
        }
    }
}

/**
 * Deleting takes two steps. The trash icon only sets deleting, and then Cancel or a red Delete
 * button appear in its place. onConfirm runs only from that second button.
 */
@Composable
internal fun DeleteOption(field: Field, deleting: Boolean, onDelete: () -> Unit, onCanceled: () -> Unit, onConfirm: () -> Unit) {
    if (!deleting) {
        IconButton(modifier = Modifier.testTag("${field.id}-capture-delete"),
            content = {
                Icon(Icons.Outlined.Delete, contentDescription = null)
            },
            onClick = onDelete)
    } else {
        OutlinedButton(onClick = onCanceled, shape = RoundedCornerShape(8.dp),
            modifier = Modifier.testTag("${field.id}-capture-delete-cancel"),
            content = {
                Text(text = "Cancel")
            })
        Spacer(modifier = Modifier.width(8.dp))
        OutlinedButton(onClick = onConfirm, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.outlinedButtonColors(
            contentColor = Color.Red),
            modifier = Modifier.testTag("${field.id}-capture-delete-confirm"),
            content = {
                Text(text = "Delete")
            })
    }
}

/**
 * The first point starts the path and each later point adds a straight segment. Points (0,0),
 * (10,0), (10,5) give two segments. An empty list gives an empty path, and a single point gives
 * only a move.
 */
internal fun List<Offset>.toPath(): Path {
    val path = Path()
    forEachIndexed { index, offset ->
        if (index == 0) path.moveTo(offset.x, offset.y) else path.lineTo(offset.x, offset.y)
    }
    return path
}

/**
 * Text takes precedence. When text is present, strokes are not drawn even if some exist. Otherwise
 * every finished path and the path of the stroke in progress are drawn at half alpha with a 4-unit
 * stroke.
 */
private fun DrawScope.drawSignature(
    measurer: TextMeasurer,
    style: TextStyle,
    paths: List<Path>,
    points: List<Offset>,
    text: String,
    color: Color
) {
    if (text.isNotEmpty()) {
        val value = measurer.measure(text, style)
        // Centres the text. On a 400×200 canvas with text measuring 300×80, the top-left is
        // ((400−300)/2, (200−80)/2) = (50, 60).
        val position =
            Offset(size.width - value.size.width, size.height - value.size.height) / 2f
        drawText(measurer, text, position, style)
    } else {
        (paths + points.toPath()).forEach { path ->
            drawPath(path, color, alpha = 0.5f, style = Stroke(width = 4f))
        }
    }
}

/**
 * Runs the same drawing lambda on an offscreen bitmap instead of the screen, then encodes the
 * bitmap as PNG.
 */
private fun toPngUrl(size: Size, draw: DrawScope.() -> Unit): String {
    // The float size is truncated, so a width of 399.7 becomes a 399-pixel bitmap.
    val bitmap = ImageBitmap(size.width.toInt(), size.height.toInt())
    // Density 1 makes one drawing unit equal one bitmap pixel. The layout direction is fixed to
    // left-to-right.
    CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), size, draw)
    val png = org.jetbrains.skia.Image.makeFromBitmap(bitmap.asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)!!
    // Prefixes the Base64 PNG bytes with a data URL header, so the value can be stored and shown
    // as a self-contained image reference.
    return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.bytes)
}

/**
 * Framed, clickable box around the image. With a null onClicked, a tap still registers but does
 * nothing. The caller's modifier is applied after the built-in padding, border and click handling.
 */
@Composable
private fun Preview(url: String, onClicked: (() -> Unit)? = null, margin: Dp = 0.dp, modifier: Modifier = Modifier) {
    return Box(Modifier.fillMaxWidth().padding(margin)
        .border(2.dp, LocalContentColor.current.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
        .padding(4.dp)
        .clickable { onClicked?.invoke() }
        .then(modifier)
    ) {
        Image(url, url)
    }
}
