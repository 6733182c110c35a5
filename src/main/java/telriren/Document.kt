package telriren

import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import telriren.editors.DocumentEditor
import telriren.fields.Field
import telriren.fields.FieldSerializer

/**
 * A form document: its fields, its pages (each listing the ids of its fields in order) and its
 * views, whose pages replace the document's own when Form uses the view.
 */
@Serializable
class Document(
    val fields: List<@Serializable(with = FieldSerializer::class) Field> = emptyList(),
    val pages: List<Page> = emptyList(),
    val views: List<View> = emptyList(),
)

@Serializable
data class Page(val id: String, val name: String = "", val fields: List<String> = emptyList())

@Serializable
data class View(val type: String, val pages: List<Page>? = null)

/** Gives the ids of what an editor adds: rows, lines, points and attachments. */
fun interface IdentityGenerator {
    fun generate(): String

    companion object {
        /**
         * A random UUID per call, so ids differ between runs; pass another generator where fixed
         * ids are needed.
         */
        val default: IdentityGenerator = IdentityGenerator { UUID.randomUUID().toString() }
    }
}

/**
 * One change made through an editor: the field, what in it changed ("value", "rows.create",
 * "rows.delete", "cell", "lines.create", "lines.delete", "line") and the new value.
 */
data class ChangeEvent(val fieldId: String, val target: String, val value: Any?)

/**
 * Unknown keys are skipped, and coerceInputValues turns a null or unknown enum value for a
 * non-null property with a default into that default.
 */
internal val documentJson = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
}

/**
 * A null identity falls back to the default generator, the same as leaving it out.
 */
fun editorOf(
    document: Document,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = DocumentEditor(document, identity ?: IdentityGenerator.default, onChange)

fun editorOf(
    json: JsonObject,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = editorOf(documentJson.decodeFromJsonElement(Document.serializer(), json), identity, onChange)

fun editorOf(
    json: String,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = editorOf(documentJson.decodeFromString(Document.serializer(), json), identity, onChange)

/**
 * A Map always converts to a JsonObject, so this cast holds.
 */
fun editorOf(
    map: Map<String, Any>,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = editorOf(map.toJson() as JsonObject, identity, onChange)

/**
 * Map keys become strings via toString(), so key 1 becomes "1"; values not listed, like enums or
 * chars, become their toString() text.
 */
private fun Any?.toJson(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is Map<*, *> -> JsonObject(entries.associate { (key, value) -> key.toString() to value.toJson() })
    is Iterable<*> -> JsonArray(map { it.toJson() })
    is Array<*> -> JsonArray(map { it.toJson() })
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    else -> JsonPrimitive(toString())
}
