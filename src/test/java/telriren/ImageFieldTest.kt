/*
 * Uploads two images through the onUpload callback and then removes one by selecting its
 * thumbnail. It checks the stored Attachment URLs, the thumbnail nodes tagged by URL, and one
 * focus, change and blur triple per action.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.jetbrains.skia.Color
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.utils.Attachment
import java.util.Base64

class ImageFieldTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Makes a 2x2 PNG filled with one color as a base64 data URL. The two colors give two
     * different URLs, which the thumbnail tags take in.
     */
    private fun png(color: Int): String {
        val surface = Surface.makeRasterN32Premul(2, 2)
        surface.canvas.clear(color)
        val bytes = surface.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes)
    }

    @Test
    fun uploadTwoThenRemoveOne() {
        val urls = listOf(png(Color.RED), png(Color.BLUE))
        val host = Host()
        // onUpload returns both URLs at once, so a single upload click adds both.
        val editor = rule.showForm(host, document("""{"id":"i1","type":"image","title":"Photos"}"""), onUpload = { urls })
        fun value() = (editor.document.fields[0].value as List<*>).map { (it as Attachment).url }

        rule.onNodeWithTag("i1-upload").performClick()
        rule.waitForIdle()
        assertEquals(urls, value())
        urls.forEach { rule.onNodeWithTag("i1-body-image-$it").assertExists() }

        // Clicking a thumbnail selects it, and remove then deletes only that image.
        rule.onNodeWithTag("i1-body-image-${urls[0]}").performClick()
        rule.onNodeWithTag("i1-remove").performClick()
        rule.waitForIdle()
        assertEquals(listOf(urls[1]), value())
        rule.onNodeWithTag("i1-body-image-${urls[0]}").assertDoesNotExist()
        rule.onNodeWithTag("i1-body-image-${urls[1]}").assertExists()
        val events = listOf("focus:i1@p1", "change:i1@p1", "blur:i1@p1")
        // The upload and the removal each report their own triple and their own ChangeEvent.
        assertEquals(events + events, host.signals)
        assertEquals(2, host.changes.size)
    }
}
