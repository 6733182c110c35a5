/*
 * Chart data: a line holds a changeable title and its points, and each point has an id, a label
 * and coordinates.
 */
package telriren.fields.chart

import kotlinx.serialization.Serializable

@Serializable
data class Line(val id: String, var title: String = "", val points: MutableList<Point> = mutableListOf())

@Serializable
data class Point(val id: String, val label: String = "", val x: Double = 0.0, val y: Double = 0.0)
