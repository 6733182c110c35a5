/*
 * Shows Form with three "block" fields, which are unsupported and so appear only as nodes tagged
 * "<id>-unsupported". It checks which page is shown and in what order its fields appear. Compose
 * state drives pageId, navigation and showUnsupportedFields, and waitForIdle lets each change
 * recompose before the asserts. One test checks that a mobile view's pages win over the document's
 * pages. Another checks that focus, change and blur events name the page currently shown.
 */
package telriren

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties.TestTag
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class FormTest {
    @get:Rule
    val rule = createComposeRule()

    private val fields = listOf("a", "b", "c").map { """{"id":"$it","type":"block","title":"${it.uppercase()}"}""" }
    /**
     * Page p1 lists b before a, so the fields are shown in page order, not in document order.
     */
    private val pages = """[{"id":"p1","name":"One","fields":["b","a"]},{"id":"p2","name":"Two","fields":["c"]}]"""

    /** The ids of the fields shown, in order. */
    private fun shown() = rule.onAllNodes(SemanticsMatcher("unsupported field") { it.config.getOrNull(TestTag)?.endsWith("-unsupported") == true })
        .fetchSemanticsNodes().map { it.config[TestTag].substringBefore("-") }

    @Test
    fun pagesSwitchAndFallBack() {
        val page = mutableStateOf<String?>(null)
        val navigation = mutableStateOf(true)
        val editor = editorOf(document(*fields.toTypedArray(), pages = pages))
        rule.setContent {
            Form(editor, pageId = page.value, navigation = navigation.value, showUnsupportedFields = true)
        }
        // A null pageId shows the first page, p1.
        assertEquals(listOf("b", "a"), shown())
        rule.onNodeWithTag("page-selector").performClick()
        rule.onNodeWithTag("page-p2").performClick()
        assertEquals(listOf("c"), shown())
        rule.onNodeWithText("Two").assertIsDisplayed()
        // An unknown page id falls back to the first page.
        page.value = "unknown"
        rule.waitForIdle()
        assertEquals(listOf("b", "a"), shown())
        page.value = "p2"
        rule.waitForIdle()
        assertEquals(listOf("c"), shown())
        // Turning navigation off removes the page selector.
        navigation.value = false
        rule.waitForIdle()
        rule.onNodeWithTag("page-selector").assertDoesNotExist()
    }

    @Test
    fun aMobileViewsPagesWinAndUnsupportedFieldsHideByDefault() {
        val views = ""","views":[{"type":"web"},{"type":"mobile","pages":[{"id":"m1","name":"Mobile","fields":["c","a"]}]}]}"""
        // dropLast(1) removes the document's closing brace, so "views" can be added as another
        // top-level key.
        val json = document(*fields.toTypedArray(), pages = pages).dropLast(1) + views
        val editor = editorOf(json)
        val unsupported = mutableStateOf(true)
        rule.setContent { Form(editor, showUnsupportedFields = unsupported.value) }
        // Only the mobile view's page m1 is used, with c before a, and the web view adds no pages.
        assertEquals(listOf("c", "a"), shown())
        rule.onNodeWithTag("page-selector").assertTextEquals("Mobile")
        // With unsupported fields hidden, these block-only pages show nothing.
        unsupported.value = false
        rule.waitForIdle()
        assertEquals(emptyList<String>(), shown())
    }

    @Test
    fun eventsCarryTheFieldAndThePageShown() {
        val host = Host()
        val json = document(
            """{"id":"t1","type":"text","title":"Name"}""",
            """{"id":"t2","type":"text","title":"Other"}""",
            pages = """[{"id":"p1","name":"One","fields":["t1"]},{"id":"p2","name":"Two","fields":["t2","t1"]}]""",
        )
        val editor = rule.showForm(host, json)
        rule.onNodeWithTag("page-selector").performClick()
        rule.onNodeWithTag("page-p2").performClick()
        rule.onNodeWithTag("t1-input").performTextInput("A")
        rule.onNodeWithTag("t2-input").performClick()
        // Field t1 is also on p1, yet the events name p2, the page shown. Clicking t2 blurs t1 and
        // focuses t2.
        assertEquals(listOf("focus:t1@p2", "change:t1@p2", "blur:t1@p2", "focus:t2@p2"), host.signals)
        // Page p1 holds only t1, so single() gives the field the typed "A" went into.
        assertEquals("A", editor.fields.from(editor.pages.raw()[0]).single().field.value)
    }
}
