/*
 * Drives the date field's picker by clicking, then checks the stored epoch-millisecond value, the
 * ChangeEvent list and the focus, change and blur signals that Host records. Each test shows the
 * form with showForm and finds nodes by the field id "d1" plus a suffix such as -input, -date,
 * -time, -submit or -cancel. A format with hours and minutes adds a time step after the date step.
 * A readonly form keeps the picker shut.
 */
package telriren

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.DateField

class DateTimeFieldTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun submitsDateThenTime() {
        val host = Host()
        // 2023-11-14 22:13:20 UTC
        val json = document("""{"id":"d1","type":"date","format":"MM/dd/yyyy HH:mm","value":1700000000000}""")
        val editor = rule.showForm(host, json)
        // Clicking the input opens the picker on its date step, and the same submit tag serves
        // both steps.
        rule.onNodeWithTag("d1-input").performClick()
        rule.onNodeWithTag("d1-input-date").assertExists()
        rule.onNodeWithTag("d1-input-submit").performClick()
        rule.onNodeWithTag("d1-input-time").assertExists()
        rule.onNodeWithTag("d1-input-submit").performClick()
        rule.onNodeWithTag("d1-input-time").assertDoesNotExist()
        // The day's midnight plus 22:13; the seconds are dropped.
        assertEquals(1699999980000L, (editor.document.fields.single() as DateField).value)
        // Both submits together give one ChangeEvent. Its value, 1699999980000, is 1700000000000
        // less the 20 seconds.
        assertEquals(listOf(ChangeEvent("d1", "value", 1699999980000L)), host.changes)
        rule.onNodeWithTag("d1-input").assertTextContains("11/14/2023 22:13")
        assertEquals(listOf("focus:d1@p1", "change:d1@p1", "blur:d1@p1"), host.signals)
    }

    @Test
    fun dateOnlyStoresOnFirstSubmitAndCancelKeepsIt() {
        val host = Host()
        // No format is given, so the field shows only the day, as the 11/14/2023 check below
        // shows, and one submit finishes the pick.
        val editor = rule.showForm(host, document("""{"id":"d1","type":"date","value":1700000000000}"""))
        rule.onNodeWithTag("d1-input").performClick()
        // This submit stores midnight: 1700000000000 minus 22 h 13 min 20 s (80000000 ms) gives
        // 1699920000000.
        rule.onNodeWithTag("d1-input-submit").performClick()
        rule.onNodeWithTag("d1-input").performClick()
        // Cancelling the reopened picker gives a focus and a blur but no change, so the stored
        // midnight stays.
        rule.onNodeWithTag("d1-input-cancel").performClick()
        // The day's midnight, UTC.
        assertEquals(1699920000000L, (editor.document.fields.single() as DateField).value)
        rule.onNodeWithTag("d1-input").assertTextContains("11/14/2023")
        assertEquals(listOf("focus:d1@p1", "change:d1@p1", "blur:d1@p1", "focus:d1@p1", "blur:d1@p1"), host.signals)
        assertEquals(1, host.changes.size)
    }

    @Test
    fun readonlyDoesNotOpen() {
        rule.showForm(Host(), document("""{"id":"d1","type":"date","value":1700000000000}"""), Mode.readonly)
        rule.onNodeWithTag("d1-input").performClick()
        rule.onNodeWithTag("d1-input-date").assertDoesNotExist()
    }
}
