/*
 * Drives the chart capture view through its tags: it adds a line and two points, types four
 * coordinates, removes the original line and closes. It then checks the stored line, the host's
 * signals and the order of reported change targets.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.fields.ChartField

class ChartFieldTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun captureEditsLines() {
        val host = Host()
        val editor = rule.showForm(host, document("""{"id":"c1","type":"chart","lines":[{"id":"l1","title":"Line 1"}]}"""))
        val field = editor.document.fields[0] as ChartField
        rule.onNodeWithTag("c1-open").performClick()
        rule.onNodeWithTag("c1-line-add").performClick()
        // Index 1 is the line just added, since add appends.
        val tag = "c1-line-${field.lines[1].id}"
        rule.onNodeWithTag("$tag-point-add").performClick()
        rule.onNodeWithTag("$tag-point-add").performClick()
        // The inputs receive 1 to 4 in order, giving points (1, 2) and (3, 4).
        listOf("0-x", "0-y", "1-x", "1-y").forEachIndexed { i, input ->
            rule.onNodeWithTag("$tag-point-$input").performTextReplacement("${i + 1}")
        }
        rule.onNodeWithTag("c1-line-l1-remove").performClick()
        rule.onNodeWithContentDescription("c1-capture-close").performClick()
        val line = field.lines.single()
        assertEquals("Line 2", line.title)
        assertEquals(listOf(1.0 to 2.0, 3.0 to 4.0), line.points.map { it.x to it.y })
        assertEquals(listOf("focus:c1@p1", "change:c1@p1", "blur:c1@p1"), host.signals)
        // One create, six line edits (two added points and four coordinates) and one delete.
        assertEquals(listOf("lines.create") + List(6) { "line" } + "lines.delete", host.changes.map { it.target })
    }
}
