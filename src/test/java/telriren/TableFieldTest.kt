/*
 * Opens a table field's large view and edits it through the UI. It checks that adding and deleting
 * rows keeps rows and rowOrder in step, with the matching ChangeEvents and the row count label. It
 * also checks that typing into a text cell stores a JSON string in the row and reports a "cell"
 * event.
 */
package telriren

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.TableField

class TableFieldTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * One Host per test instance, shared by open() and the assertions that read its changes.
     */
    private val host = Host()

    /** Shows a table of one text column and one empty row, and opens its large view. */
    private fun open(): TableField {
        // One text column c1 and one row r1 with no cells.
        val json = document("""{"id":"t1","type":"table","title":"Parts","columns":[{"id":"c1","type":"text","title":"Name"}],"rows":[{"id":"r1"}]}""")
        val field = rule.showForm(host, json).document.fields.single() as TableField
        rule.onNodeWithTag("t1-open").performClick()
        return field
    }

    @Test
    fun newAndDeleteRowsKeepRowOrderInStep() {
        val field = open()
        // "New" adds a second row, so rowOrder grows to two.
        rule.onNodeWithText("New").performClick()
        rule.waitForIdle()
        assertEquals(2, field.rowOrder.size)
        // The first toggleable node selects row r1, as the delete event's value "r1" shows.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onNodeWithText("More").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithTag("t1-large-close").performClick()
        val added = field.rowOrder.single()
        assertEquals(listOf(added), field.rows.map { it.id })
        assertEquals(listOf("rows.create", "rows.delete"), host.changes.map { it.target })
        assertEquals("r1", host.changes[1].value)
        // After closing the large view, the row count label shows the single row that is left.
        rule.onNodeWithTag("t1-rows").assertTextEquals("Rows: 1")
    }

    @Test
    fun typingInATextCellChangesTheRow() {
        val field = open()
        // The first node with a set-text action is r1's cell in column c1.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("bolt")
        assertEquals(JsonPrimitive("bolt"), field.rows[0].cells["c1"])
        // A cell event's value is a map of the row id, the column id and the new text.
        assertEquals(ChangeEvent("t1", "cell", mapOf("row" to "r1", "column" to "c1", "value" to "bolt")), host.changes.last())
    }
}
