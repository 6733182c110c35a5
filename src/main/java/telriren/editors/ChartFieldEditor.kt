/*
 * Edits a chart field's lines and points in place, reporting each step through FieldEditor.change.
 * A new line is reported as lines.create, a removal as lines.delete with the id, and every edit
 * inside a line as line with the whole line object. LineEditor wraps the stored Line itself, so
 * its changes land in the field.
 */
package telriren.editors

import telriren.ChangeEvent
import telriren.IdentityGenerator
import telriren.fields.ChartField
import telriren.fields.chart.Line
import telriren.fields.chart.Point

class ChartFieldEditor internal constructor(
    override val field: ChartField,
    private val identity: IdentityGenerator,
    onChange: ((ChangeEvent) -> Unit)?,
) : FieldEditor(field, onChange) {
    val lines = Lines()

    inner class Lines internal constructor() {
        fun find(id: String): LineEditor? = field.lines.firstOrNull { it.id == id }?.let { LineEditor(it) }

        /** Adds an empty line with a new id. */
        fun add(title: String): LineEditor {
            val line = Line(identity.generate(), title)
            change("lines.create", line) { field.lines.add(line) }
            return LineEditor(line)
        }

        // Reports lines.delete even when no line has this id.
        fun remove(id: String) = change("lines.delete", id) { field.lines.removeAll { it.id == id } }
    }

    inner class LineEditor internal constructor(val line: Line) {
        fun setTitle(title: String) = change("line", line) { line.title = title }

        /** Adds a point at the origin with a new id. */
        fun addPoint(): Point {
            val point = Point(identity.generate())
            change("line", line) { line.points.add(point) }
            return point
        }

        /**
         * An index out of range throws inside apply, before onChange runs, so nothing is reported.
         */
        fun setPoint(index: Int, point: Point) = change("line", line) { line.points[index] = point }

        fun removePoint(index: Int) = change("line", line) { line.points.removeAt(index) }
    }
}
