package telriren.editors

import telriren.ChangeEvent
import telriren.IdentityGenerator
import telriren.fields.TableField
import telriren.fields.table.Row
import telriren.table.CellEditor
import telriren.table.DropdownCellEditor
import telriren.table.ImageCellEditor
import telriren.table.TextCellEditor

/** Rows are indexed in rowOrder's order. */
class TableFieldEditor internal constructor(
    override val field: TableField,
    private val identity: IdentityGenerator,
    onChange: ((ChangeEvent) -> Unit)?,
) : FieldEditor(field, onChange) {
    val rows = Rows()

    inner class Rows internal constructor() {
        /** The rows in the order shown. */
        fun list(): List<Row> = field.rowOrder.mapNotNull { id -> field.rows.firstOrNull { it.id == id } }

        // An out-of-range index, or an id in rowOrder with no matching row, gives null rather than
        // throwing.
        operator fun get(index: Int): RowEditor? =
            field.rowOrder.getOrNull(index)?.let { id -> field.rows.firstOrNull { it.id == id } }?.let { RowEditor(it) }

        /** Adds an empty row with a new id at the end of rowOrder. */
        fun append(): RowEditor {
            val row = Row(identity.generate())
            // Row and id are added in one change so rows and rowOrder stay in step.
            change("rows.create", row) {
                field.rows.add(row)
                field.rowOrder.add(row.id)
            }
            return RowEditor(row)
        }

        /** Takes the row at this position out of rows and rowOrder. */
        fun deleteAt(index: Int) {
            // index must lie within rowOrder, else IndexOutOfBoundsException, before anything
            // changes or is reported.
            val id = field.rowOrder[index]
            change("rows.delete", id) {
                field.rowOrder.removeAt(index)
                // removeAll drops every row with this id, including duplicates.
                field.rows.removeAll { it.id == id }
            }
        }
    }

    inner class RowEditor internal constructor(val row: Row) {
        /** The cell editor of the column's type, or null for a missing column or another type. */
        fun col(index: Int): CellEditor? {
            val column = field.columns.getOrNull(index) ?: return null
            // apply is empty here: the cell editor writes the row itself, then calls this to
            // report.
            val changed = { value: Any? -> change("cell", mapOf("row" to row.id, "column" to column.id, "value" to value)) {} }
            return when (column.type) {
                "text" -> TextCellEditor(row, column, changed)
                "dropdown" -> DropdownCellEditor(row, column, changed)
                "image" -> ImageCellEditor(row, column, identity, changed)
                else -> null
            }
        }
    }
}
