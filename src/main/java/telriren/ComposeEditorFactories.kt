/*
 * Composable factories that wrap editorOf for a Document, a map, a JSON string or a JsonObject,
 * remembering the resulting DocumentEditor across recompositions.
 */
package telriren

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import telriren.editors.DocumentEditor
import kotlinx.serialization.json.JsonObject

@Composable
fun rememberEditor(
    document: Document,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(document, identity, onChange) {
    // When the source, identity or onChange differs by equals from the previous composition, the
    // old editor is dropped and editorOf runs again.
    editorOf(document, identity, onChange)
}

@Composable
fun rememberEditor(
    map: Map<String, Any>,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(map, identity, onChange) {
    // A map is compared by content, so an equal new map keeps the editor.
    editorOf(map, identity, onChange)
}

@Composable
fun rememberEditor(
    json: String,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(json, identity, onChange) {
    editorOf(json, identity, onChange)
}

@Composable
fun rememberEditor(
    json: JsonObject,
    identity: IdentityGenerator? = IdentityGenerator.default,
    onChange: ((ChangeEvent) -> Unit)? = null,
): DocumentEditor = remember(json, identity, onChange) {
    editorOf(json, identity, onChange)
}
