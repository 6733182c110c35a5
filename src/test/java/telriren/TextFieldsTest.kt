/*
 * Types into text, textarea and number fields, then moves focus to a second field. It checks the
 * stored value, a single focus, change and blur triple for the field, and one ChangeEvent with the
 * final value. A readonly text field shows its value but takes no input.
 */
package telriren

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.requestFocus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class TextFieldsTest {
    @get:Rule
    val rule = createComposeRule()

    /** Types each text into a field "f" of the type, then leaves it; gives f's value. */
    private fun type(type: String, vararg texts: String): Any? {
        val host = Host()
        // Field g exists so that focusing it blurs f.
        val editor = rule.showForm(host, document("""{"id":"f","type":"$type"}""", """{"id":"g","type":"text"}"""))
        texts.forEach { rule.onNodeWithTag("f-input").performTextReplacement(it) }
        rule.onNodeWithTag("g-input").requestFocus()
        // Even after two replacements f gives one triple, and host.changes holds one event with
        // f's final value.
        assertEquals(listOf("focus:f@p1", "change:f@p1", "blur:f@p1"), host.signals.filter { "f@" in it })
        return editor.document.fields[0].value.also { assertEquals(listOf(ChangeEvent("f", "value", it)), host.changes) }
    }

    @Test
    fun textField() = assertEquals("Hi", type("text", "Hi"))

    @Test
    fun textAreaField() = assertEquals("a\nb", type("textarea", "a\nb"))

    /**
     * "x" is not a number, so the value stays at 2.5 from the first replacement.
     */
    @Test
    fun numberTakesOnlyNumbers() = assertEquals(2.5, type("number", "2.5", "x"))

    @Test
    fun readonlyTextIsNotEditable() {
        rule.showForm(Host(), document("""{"id":"f","type":"text","value":"Hi"}"""), Mode.readonly)
        // In readonly mode the text is shown but the node has no set-text action.
        rule.onNodeWithTag("f-input").assertTextEquals("Hi").assert(!hasSetTextAction())
    }
}
