package telriren

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class FormTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun unsupportedFieldShowsWhenAsked() {
        val json = document("""{"id":"u1","type":"block","title":"Notes"}""")
        rule.setContent { Form(editorOf(json), showUnsupportedFields = true) }
        rule.onNodeWithTag("u1-unsupported").assertIsDisplayed()
        rule.onNodeWithTag("page-selector").performClick()
        rule.onNodeWithText("Pages").assertIsDisplayed()
    }
}
