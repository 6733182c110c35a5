/*
 * Opens the signature capture from its preview, draws or deletes, and checks the stored value. A
 * drawn stroke is stored as a PNG data URL. Pressing done with nothing drawn keeps the old value.
 * Deleting, which needs a confirmation, then pressing done stores null. The preview's content
 * description shows what was stored.
 */
package telriren

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertContentDescriptionContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class SignatureFieldTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun drawAndDoneStoresPng() {
        val host = Host()
        val editor = rule.showForm(host, document("""{"id":"s1","type":"signature","title":"Sign"}"""))

        // Clicking the preview body opens the capture view.
        rule.onNodeWithTag("s1-preview-body").performClick()
        // A swipe across the canvas draws one stroke.
        rule.onNodeWithTag("s1-capture-canvas").performTouchInput { swipe(Offset(10f, 10f), Offset(150f, 80f)) }
        rule.onNodeWithTag("s1-capture-done").performClick()
        rule.waitForIdle()

        val value = editor.document.fields[0].value as String
        assertTrue(value.startsWith("data:image/png;base64,"))
        // The preview's content description names the stored data URL.
        rule.onNodeWithTag("s1-preview-body").assertContentDescriptionContains("previewing $value")
        assertEquals(listOf("focus:s1@p1", "change:s1@p1", "blur:s1@p1"), host.signals)
    }

    @Test
    fun doneWithNothingDrawnKeepsTheValueAndDeleteClearsIt() {
        val editor = rule.showForm(Host(), document("""{"id":"s1","type":"signature","value":"file:/sign.png"}"""))
        rule.onNodeWithTag("s1-preview-body").performClick()
        // Nothing was drawn, so done keeps the existing file URL.
        rule.onNodeWithTag("s1-capture-done").performClick()
        assertEquals("file:/sign.png", editor.document.fields[0].value)
        rule.onNodeWithTag("s1-preview-body").performClick()
        rule.onNodeWithTag("s1-capture-delete").performClick()
        // Delete takes effect only after its confirmation, and done then stores null.
        rule.onNodeWithTag("s1-capture-delete-confirm").performClick()
        rule.onNodeWithTag("s1-capture-done").performClick()
        assertEquals(null, editor.document.fields[0].value)
        rule.onNodeWithTag("s1-preview-body").assertContentDescriptionContains("empty")
    }
}
