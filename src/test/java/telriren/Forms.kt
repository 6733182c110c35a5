package telriren

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import telriren.editors.DocumentEditor

/** A document of one page "p1" holding the given fields (JSON objects), read as a host reads it. */
internal fun document(vararg fields: String, pages: String? = null): String {
    // The first "id" in each object is taken, so a field's own id must come before any nested id;
    // an object with no id throws.
    val ids = Regex("\"id\"\\s*:\\s*\"([^\"]+)\"").let { id -> fields.map { id.find(it)!!.groupValues[1] } }
    // The default page lists every field in the order given.
    val page = pages ?: """[{"id":"p1","name":"Page 1","fields":[${ids.joinToString { "\"$it\"" }}]}]"""
    return """{"fields":[${fields.joinToString()}],"pages":$page}"""
}

/** What the host saw: each focus, blur and field change as "kind:field@page", and each ChangeEvent. */
internal class Host {
    val signals = mutableListOf<String>()
    val changes = mutableListOf<ChangeEvent>()

    /**
     * No id generator is passed, so the editor's default one is used.
     */
    fun editor(json: String): DocumentEditor = editorOf(json, onChange = { changes += it })
}

/** Shows Form for the document as a host does, reporting to host. */
internal fun ComposeContentTestRule.showForm(
    host: Host,
    json: String,
    mode: Mode = Mode.fill,
    onUpload: (suspend (FieldEvent) -> List<String>)? = null,
): DocumentEditor {
    val editor = host.editor(json)
    setContent {
        Form(
            editor,
            mode = mode,
            onUpload = onUpload,
            onFocus = { host.signals += "focus:${it.field.id}@${it.page.id}" },
            onBlur = { host.signals += "blur:${it.field.id}@${it.page.id}" },
            onFieldChange = { host.signals += "change:${it.field.id}@${it.page.id}" },
        )
    }
    return editor
}
