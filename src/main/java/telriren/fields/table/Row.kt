package telriren.fields.table

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import telriren.utils.Option

/** Cells are keyed by column id: a text, an option id, or a list of attachments. */
@Serializable
data class Row(val id: String, val cells: MutableMap<String, JsonElement> = mutableMapOf())

/** type is "text", "dropdown" (with options) or "image". */
@Serializable
data class Column(val id: String, val type: String, val title: String = "", val options: List<Option> = emptyList())
