/*
 * Opens the menu of a dropdown or multiSelect field and picks options by label. It then checks
 * that a deleted option is never listed, that each pick gives one focus, change and blur signal,
 * and that the field stores option ids.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class DropFieldsTest {
    @get:Rule
    val rule = createComposeRule()

    /** Picks each label in turn from the menu of a field "f" of the type; gives f's value. */
    private fun pick(type: String, vararg labels: String): Any? {
        val host = Host()
        // Option "x" is marked deleted, so its label "Gone" must not show in the menu.
        val options = """[{"id":"r","value":"Red"},{"id":"g","value":"Green"},{"id":"x","value":"Gone","deleted":true}]"""
        val editor = rule.showForm(host, document("""{"id":"f","type":"$type","options":$options}"""))
        labels.forEach {
            rule.onNodeWithTag("f-input").performClick()
            rule.onNodeWithText("Gone").assertDoesNotExist()
            rule.onNodeWithText(it).performClick()
        }
        // Each label picked adds a full focus, change and blur triple, so two picks expect six
        // signals.
        assertEquals(labels.flatMap { listOf("focus:f@p1", "change:f@p1", "blur:f@p1") }, host.signals)
        return editor.document.fields[0].value
    }

    @Test
    fun dropdownTakesId() = assertEquals("g", pick("dropdown", "Green"))

    /**
     * Picking Green and then Red gives ["r", "g"], so the stored ids follow the option order, not
     * the order in which they were picked.
     */
    @Test
    fun multiSelectTakesIds() = assertEquals(listOf("r", "g"), pick("multiSelect", "Green", "Red"))
}
