package telriren.fields

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import telriren.fields.chart.Line
import telriren.fields.table.Column
import telriren.fields.table.Row
import telriren.utils.Attachment
import telriren.utils.Option

/** A field of a document; its JSON "type" picks the class, and an unknown type gives UnknownField. */
sealed class Field {
    /**
     * The id that pages and editors use to find this field.
     */
    abstract val id: String
    abstract val title: String
    abstract val disabled: Boolean
    /**
     * Each subclass narrows this type; chart and table derive it from their lines and rows.
     */
    abstract val value: Any?
}

/**
 * Only id is required in the JSON; the other properties take their defaults when absent.
 */
@Serializable
class TextField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: String? = null,
) : Field()

@Serializable
class TextAreaField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: String? = null,
) : Field()

@Serializable
class NumberField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: Double? = null,
) : Field()

/** Value in epoch milliseconds (UTC); format is a java.time pattern with a date, a time or both. */
@Serializable
class DateField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: Long? = null,
    val format: String = "MM/dd/yyyy",
) : Field()

/** Value: the chosen option's id. */
@Serializable
class DropdownField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: String? = null,
    val options: List<Option> = emptyList(),
) : Field()

/** Value: the chosen options' ids. */
@Serializable
class MultiSelectField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: List<String>? = null,
    val options: List<Option> = emptyList(),
) : Field()

@Serializable
class ImageField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: List<Attachment>? = null,
) : Field()

/** Value: the signature as an image URL. */
@Serializable
class SignatureField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    override var value: String? = null,
) : Field()

@Serializable
class ChartField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    val lines: MutableList<Line> = mutableListOf(),
) : Field() {
    // The live lines list, so edits made through the chart editor show here at once.
    override val value: List<Line> get() = lines
}

/** rowOrder holds the ids of rows in the order shown; without one, the rows' own order is used. */
@Serializable
class TableField(
    override val id: String,
    override val title: String = "",
    override val disabled: Boolean = false,
    val columns: List<Column> = emptyList(),
    val rows: MutableList<Row> = mutableListOf(),
    val rowOrder: MutableList<String> = rows.mapTo(mutableListOf()) { it.id },
) : Field() {
    // The rows in stored order, not in rowOrder's order.
    override val value: List<Row> get() = rows
}

/** A field of a type the library does not show; Form lists it only when asked to. */
@Serializable
class UnknownField(
    override val id: String,
    val type: String = "",
    override val title: String = "",
    override val disabled: Boolean = false,
    override val value: JsonElement? = null,
) : Field()

/**
 * Picks the class from the raw JSON before decoding. A missing or null "type" gives UnknownField;
 * a non-object element, or a "type" that is an object or array, throws.
 */
internal object FieldSerializer : JsonContentPolymorphicSerializer<Field>(Field::class) {
    /**
     * Names match exactly, so "multiSelect" needs its capital S.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Field> =
        when (element.jsonObject["type"]?.jsonPrimitive?.contentOrNull) {
            "text" -> TextField.serializer()
            "textarea" -> TextAreaField.serializer()
            "number" -> NumberField.serializer()
            "date" -> DateField.serializer()
            "dropdown" -> DropdownField.serializer()
            "multiSelect" -> MultiSelectField.serializer()
            "image" -> ImageField.serializer()
            "signature" -> SignatureField.serializer()
            "chart" -> ChartField.serializer()
            "table" -> TableField.serializer()
            else -> UnknownField.serializer()
        }
}
