/*
 * Gives each simple field type an editor whose setters write the field's value and report the
 * write. Every setter goes through change, which runs the mutation first and then sends a
 * ChangeEvent of the field id, a target and the new value. Setters of plain values use the target
 * value, and null clears the value.
 */
package telriren.editors

import telriren.ChangeEvent
import telriren.IdentityGenerator
import telriren.fields.DateField
import telriren.fields.DropdownField
import telriren.fields.Field
import telriren.fields.ImageField
import telriren.fields.MultiSelectField
import telriren.fields.NumberField
import telriren.fields.SignatureField
import telriren.fields.TextAreaField
import telriren.fields.TextField
import telriren.utils.adding
import telriren.utils.removing

open class FieldEditor internal constructor(
    open val field: Field,
    private val onChange: ((ChangeEvent) -> Unit)?,
) {
    /**
     * Read from field on each call, so it follows the subclass's overridden field.
     */
    val id: String get() = this.field.id

    /** Makes the change, then reports it. */
    internal fun change(target: String, value: Any?, apply: () -> Unit) {
        // If apply throws, the exception leaves before onChange, so a failed change is never
        // reported; with a null onChange the change is made silently.
        apply()
        onChange?.invoke(ChangeEvent(id, target, value))
    }
}

class TextFieldEditor internal constructor(override val field: TextField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    fun setValue(value: String?) = change("value", value) { field.value = value }
}

class TextAreaFieldEditor internal constructor(override val field: TextAreaField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    fun setValue(value: String?) = change("value", value) { field.value = value }
}

class NumberFieldEditor internal constructor(override val field: NumberField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    fun setValue(value: Double?) = change("value", value) { field.value = value }
}

class DateFieldEditor internal constructor(override val field: DateField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    fun setValue(value: Long?) = change("value", value) { field.value = value }
}

/**
 * Stores the id as given; the options list is not consulted.
 */
class DropdownFieldEditor internal constructor(override val field: DropdownField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    /** Takes an option id. */
    fun setValue(value: String?) = change("value", value) { field.value = value }
}

class MultiSelectFieldEditor internal constructor(override val field: MultiSelectField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    /** Takes option ids. */
    fun setValue(value: List<String>?) = change("value", value) { field.value = value }
}

class SignatureFieldEditor internal constructor(override val field: SignatureField, onChange: ((ChangeEvent) -> Unit)?) :
    FieldEditor(field, onChange) {
    fun setValue(value: String?) = change("value", value) { field.value = value }
}

class ImageFieldEditor internal constructor(
    override val field: ImageField,
    private val identity: IdentityGenerator,
    onChange: ((ChangeEvent) -> Unit)?,
) : FieldEditor(field, onChange) {
    /** Adds an attachment for each URL. */
    fun add(urls: List<String>) {
        // Computed before change so the reported value is the stored list; with value null and
        // urls a and b, this yields two attachments with fresh ids.
        val value = field.value.adding(urls, identity)
        change("value", value) { field.value = value }
    }

    /** Takes out the attachments with these URLs. */
    fun remove(urls: List<String>) {
        // Drops every attachment with a listed URL, duplicates included; URLs not present leave
        // the list as it was but still report a change.
        val value = field.value.removing(urls)
        change("value", value) { field.value = value }
    }
}
