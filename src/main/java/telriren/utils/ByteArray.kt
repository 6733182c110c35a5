/*
 * Decodes encoded image bytes with Skia into a Compose ImageBitmap for display.
 */
package telriren.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

internal fun ByteArray.toBitmap(): ImageBitmap {
    return Image.makeFromEncoded(this).toComposeImageBitmap()
}
