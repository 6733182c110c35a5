/*
 * Edits single table cells stored as JSON in a row's cell map, keyed by column id. Text and
 * dropdown cells share the text property, which reads and writes a JSON primitive; image cells
 * hold a JSON array of attachments. Every write updates the map first and then calls changed with
 * the new value.
 */
package telriren.table

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import telriren.IdentityGenerator
import telriren.documentJson
import telriren.fields.table.Column
import telriren.fields.table.Row
import telriren.utils.Attachment
import telriren.utils.Option
import telriren.utils.adding
import telriren.utils.removing

/** Edits one cell of a row; every change is reported through changed with the new value. */
sealed class CellEditor(val row: Row, val column: Column, internal val changed: (Any?) -> Unit) {
    /**
     * Null for a missing cell, a JSON null, or a non-primitive such as an image array.
     */
    internal var text: String?
        get() = (row.cells[column.id] as? JsonPrimitive)?.contentOrNull
        set(value) {
            // A null value is stored as JSON null; the key stays in the map.
            row.cells[column.id] = JsonPrimitive(value)
            changed(value)
        }
}

class TextCellEditor internal constructor(row: Row, column: Column, changed: (Any?) -> Unit) : CellEditor(row, column, changed) {
    var value: String?
        get() = text
        set(value) {
            text = value
        }
}

/** Holds the chosen option's id. */
class DropdownCellEditor internal constructor(row: Row, column: Column, changed: (Any?) -> Unit) : CellEditor(row, column, changed) {
    val options: List<Option> get() = column.options

    /**
     * Deleted options are matched too; an id not among the options gives null.
     */
    fun selected(): Option? = column.options.firstOrNull { it.id == text }

    fun select(id: String?) {
        text = id
    }
}

class ImageCellEditor internal constructor(
    row: Row,
    column: Column,
    private val identity: IdentityGenerator,
    changed: (Any?) -> Unit,
) : CellEditor(row, column, changed) {
    /**
     * Decoded afresh on each read; a missing or non-array cell reads as empty.
     */
    val value: List<Attachment>
        get() = (row.cells[column.id] as? JsonArray)?.let { documentJson.decodeFromJsonElement(serializer, it) }.orEmpty()

    /** Adds an attachment for each URL. */
    fun add(urls: List<String>) = set(value.adding(urls, identity))

    /** Takes out the attachments with these URLs. */
    fun remove(urls: List<String>) = set(value.removing(urls))

    private fun set(value: List<Attachment>) {
        row.cells[column.id] = documentJson.encodeToJsonElement(serializer, value)
        changed(value)
    }

    private companion object {
        val serializer = ListSerializer(Attachment.serializer())
    }
}
