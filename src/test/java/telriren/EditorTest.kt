/*
 * Builds one DocumentEditor over a four-field document and tests it with no UI. It checks that a
 * String, a decoded Document, a JsonObject and a Map all give the same editor. It also checks that
 * value changes reach both the field and the onChange callback, and that table rows and rowOrder
 * stay in step. Table cell editors are chosen by column type, and chart lines can be added and
 * removed. JUnit makes a new instance for each test, so the counter `next` starts at 0 in every
 * test, and the ids it hands out begin at "id0".
 */
package telriren

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import telriren.editors.ChartFieldEditor
import telriren.editors.TableFieldEditor
import telriren.editors.TextFieldEditor
import telriren.fields.NumberField
import telriren.fields.TableField
import telriren.fields.UnknownField
import telriren.table.DropdownCellEditor
import telriren.table.ImageCellEditor
import telriren.table.TextCellEditor

class EditorTest {
    /**
     * The "block" type has no field class of its own and becomes an UnknownField. The table holds
     * row r1 with a c1 cell and row r2 with no cells.
     */
    private val json = document(
        """{"id":"t1","type":"text","title":"Name","value":"Ada"}""",
        """{"id":"u1","type":"block","title":"Notes"}""",
        """{"id":"tb","type":"table","title":"Parts","columns":[{"id":"c1","type":"text"},
           {"id":"c2","type":"dropdown","options":[{"id":"o1","value":"One"}]},{"id":"c3","type":"image"},
           {"id":"c4","type":"signature"}],"rows":[{"id":"r1","cells":{"c1":"Bolt"}},{"id":"r2"}]}""",
        """{"id":"ch","type":"chart","title":"Growth","lines":[{"id":"l1","title":"Line 1"}]}""",
    )
    private val changes = mutableListOf<ChangeEvent>()
    private var next = 0
    /**
     * The lambda supplies ids for new rows, lines and attachments as id0, id1 and so on, and each
     * ChangeEvent is collected into changes.
     */
    private val editor = editorOf(json, { "id${next++}" }) { changes += it }
    /**
     * Yields one field editor per id on the first page, in the page's order, which document() sets
     * to the field order.
     */
    private val fields = editor.fields.from(editor.pages.raw().first())

    @Test
    fun everyInputGivesTheSameEditor() {
        val byDocument = editorOf(documentJson.decodeFromString(Document.serializer(), json))
        // The editors are compared by ids and by values turned into strings.
        for (other in listOf(editorOf(Json.parseToJsonElement(json).jsonObject), byDocument)) {
            val shown = other.fields.from(other.pages.raw().first())
            assertEquals(fields.map { it.id to it.field.value?.toString() }, shown.map { it.id to it.field.value?.toString() })
        }
        assertEquals(listOf("t1", "u1", "tb", "ch"), fields.map { it.id })
        assertEquals("block", (fields[1].field as UnknownField).type)
        // The Int value 2 comes back as the Double 2.0 in the NumberField, and "disabled" is read
        // as well.
        val map = mapOf(
            "fields" to listOf(mapOf("id" to "n1", "type" to "number", "value" to 2, "disabled" to true)),
            "pages" to listOf(mapOf("id" to "p1", "fields" to listOf("n1"))),
        )
        val number = editorOf(map).fields.from(Page("p1", fields = listOf("n1"))).single().field as NumberField
        assertEquals(2.0 to true, number.value to number.disabled)
    }

    @Test
    fun aValueChangeReachesTheFieldAndOnChange() {
        (fields[0] as TextFieldEditor).setValue("Grace")
        assertEquals("Grace", fields[0].field.value)
        assertEquals(listOf(ChangeEvent("t1", "value", "Grace")), changes)
    }

    @Test
    fun rowsAndRowOrderStayInStep() {
        val table = fields[2] as TableFieldEditor
        val field = table.field as TableField
        assertEquals(listOf("r1", "r2"), field.rowOrder)
        // The generator names the new rows id0 and id1, and they go to the end of both rows and
        // rowOrder.
        val added = table.rows.append()
        val again = table.rows.append()
        assertEquals(listOf("r1", "r2", "id0", "id1"), field.rowOrder)
        assertEquals(listOf(added.row, again.row), field.rows.takeLast(2))
        // Index 1 in rowOrder is r2, and the delete event carries that row id as its value.
        table.rows.deleteAt(1)
        assertEquals(listOf("r1", "id0", "id1"), field.rowOrder)
        assertEquals(field.rowOrder, field.rows.map { it.id })
        assertEquals(listOf("rows.create", "rows.create", "rows.delete"), changes.map { it.target })
        assertEquals("r2", changes.last().value)
    }

    @Test
    fun cellEditorsFollowTheirColumnsType() {
        // Row r2 has no cells, so its text cell starts as null.
        val row = (fields[2] as TableFieldEditor).rows[1]!!
        val text = row.col(0) as TextCellEditor
        assertNull(text.value)
        text.value = "Nut"
        val dropdown = row.col(1) as DropdownCellEditor
        // The option is selected by its id "o1"; selected() gives back the option, whose value is
        // "One".
        dropdown.select("o1")
        val image = row.col(2) as ImageCellEditor
        // The two URLs get the ids id0 and id1. Removing a.png leaves b.png with id1.
        image.add(listOf("file:/a.png", "file:/b.png"))
        image.remove(listOf("file:/a.png"))
        // Column 3 is a signature column and has no cell editor here. Index 4 is past the four
        // columns.
        assertNull(row.col(3))
        assertNull(row.col(4))
        assertEquals("Nut", ((fields[2] as TableFieldEditor).rows[1]!!.col(0) as TextCellEditor).value)
        assertEquals("One", dropdown.selected()?.value)
        assertEquals(listOf("file:/b.png"), image.value.map { it.url })
        assertEquals(listOf("id1"), image.value.map { it.id })
        // The four edits above (text, dropdown, image add and image remove) give four "cell"
        // events.
        assertEquals(4, changes.count { it.target == "cell" })
    }

    @Test
    fun linesAreAddedFoundAndRemoved() {
        val chart = fields[3] as ChartFieldEditor
        // add takes a title and returns an editor for the new line, which find looks up by its
        // generated id.
        val line = chart.lines.add("Line 2")
        assertEquals(line.line, chart.lines.find(line.line.id)?.line)
        chart.lines.remove("l1")
        assertNull(chart.lines.find("l1"))
        assertEquals(listOf("Line 2"), (chart.field.value).map { it.title })
        assertEquals(listOf("lines.create", "lines.delete"), changes.map { it.target })
    }

    @Test
    fun defaultIdsAreUnique() {
        // This editor is built with no id lambda, so the ids come from the default generator.
        // Fifty appended rows must all differ.
        val table = editorOf(json).fields.from(Page("p1", fields = listOf("tb"))).single() as TableFieldEditor
        val ids = List(50) { table.rows.append().row.id }
        assertEquals(ids.size, ids.toSet().size)
    }
}
