/*
 * Wraps a parsed document for editing: at construction each field gets an editor of its own class,
 * and all of them share one IdentityGenerator and one onChange. Pages and views read straight
 * through to the document. Fields.from turns a page's list of field ids into that page's editors.
 */
package telriren.editors

import telriren.ChangeEvent
import telriren.Document
import telriren.IdentityGenerator
import telriren.Page
import telriren.View
import telriren.fields.ChartField
import telriren.fields.DateField
import telriren.fields.DropdownField
import telriren.fields.Field
import telriren.fields.ImageField
import telriren.fields.MultiSelectField
import telriren.fields.NumberField
import telriren.fields.SignatureField
import telriren.fields.TableField
import telriren.fields.TextAreaField
import telriren.fields.TextField
import telriren.fields.UnknownField

/** Edits a document in place: each change is made on its field and reported to onChange. */
class DocumentEditor internal constructor(
    val document: Document,
    identity: IdentityGenerator,
    onChange: ((ChangeEvent) -> Unit)?,
) {
    val views: List<View> get() = document.views
    val pages = Pages(document.pages)
    /**
     * Built once here; every later lookup goes through this fixed list.
     */
    val fields = Fields(document.fields.map { editorFor(it, identity, onChange) })

    class Pages internal constructor(private val pages: List<Page>) {
        fun raw(): List<Page> = pages
    }

    /**
     * Looks each id up by a linear scan; with editors for a and b and a page listing b, x, a, from
     * returns the editors for b and then a.
     */
    class Fields internal constructor(private val editors: List<FieldEditor>) {
        /** The editors of the page's fields, in the page's order; unknown ids are skipped. */
        fun from(page: Page): List<FieldEditor> = page.fields.mapNotNull { id -> editors.firstOrNull { it.id == id } }
    }
}

/**
 * The when covers every Field subclass without an else, so a new subclass needs a branch here;
 * UnknownField gets a bare FieldEditor with no setters.
 */
private fun editorFor(field: Field, identity: IdentityGenerator, onChange: ((ChangeEvent) -> Unit)?): FieldEditor =
    when (field) {
        is TextField -> TextFieldEditor(field, onChange)
        is TextAreaField -> TextAreaFieldEditor(field, onChange)
        is NumberField -> NumberFieldEditor(field, onChange)
        is DateField -> DateFieldEditor(field, onChange)
        is DropdownField -> DropdownFieldEditor(field, onChange)
        is MultiSelectField -> MultiSelectFieldEditor(field, onChange)
        is ImageField -> ImageFieldEditor(field, identity, onChange)
        is SignatureField -> SignatureFieldEditor(field, onChange)
        is ChartField -> ChartFieldEditor(field, identity, onChange)
        is TableField -> TableFieldEditor(field, identity, onChange)
        is UnknownField -> FieldEditor(field, onChange)
    }
