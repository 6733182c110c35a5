/*
 * Builds the item content for Form's lazy field list. The index picks an editor from fieldEditors,
 * and the editor's runtime type picks the Joy composable that draws it; the first matching branch
 * wins. Each composable gets the display mode and a signal handler built from that editor and the
 * shared currentPage state, so every event it reports carries the page that is current when the
 * event fires, not the page at build time. Missing focus, blur and change callbacks become empty
 * lambdas before they reach most of the handlers, and a missing upload callback becomes one that
 * returns no URLs. Table fields get the page value read during composition and the upload callback
 * itself, with no signal handler.
 */
package telriren

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.editors.ChartFieldEditor
import telriren.editors.DateFieldEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.FieldEditor
import telriren.editors.ImageFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.NumberFieldEditor
import telriren.editors.SignatureFieldEditor
import telriren.editors.TableFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor

/**
 * Item content of Form's field list: the composable of each editor's type, with the signal
 * handler that reports its focus, blur and change with the page shown. A lambda, not a class:
 * the Compose compiler gives a class that implements a composable function type no bridge for
 * callers that take it as a function.
 */
internal fun fieldItemContent(
    fieldEditors: List<FieldEditor>,
    mode: Mode,
    onUpload: (suspend (FieldEvent) -> List<String>)?,
    showUnsupportedFields: Boolean,
    onFocus: ((FieldEvent) -> Unit)?,
    onBlur: ((FieldEvent) -> Unit)?,
    onFieldChange: ((FieldEvent) -> Unit)?,
    currentPage: MutableState<Page>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val focus = onFocus ?: {}
    val blur = onBlur ?: {}
    val change = onFieldChange ?: {}
    val upload = onUpload ?: { emptyList() }
    when (val editor = fieldEditors[index]) {
        is TextFieldEditor -> JoyTextField(editor, mode, TextSignalHandler(onFocus, onBlur, onFieldChange, currentPage, editor))
        is NumberFieldEditor -> JoyNumberField(editor, mode, NumberSignalHandler(focus, blur, change, currentPage, editor))
        is DateFieldEditor -> JoyDateTimeField(editor, mode, DateSignalHandler(focus, blur, change, currentPage, editor))
        is MultiSelectFieldEditor -> JoyMultiSelectField(editor, mode, MultiSelectSignalHandler(focus, blur, change, currentPage, editor))
        is DropdownFieldEditor -> JoyDropdownField(editor, mode, DropdownSignalHandler(focus, blur, change, currentPage, editor))
        is ImageFieldEditor -> JoyImageField(
            editor,
            mode,
            ImageUploadHandler(upload, editor, currentPage),
            ImageSignalHandler(focus, blur, change, currentPage, editor),
        )
        is SignatureFieldEditor -> JoySignatureField(editor, mode, SignatureSignalHandler(focus, blur, change, currentPage, editor))
        is TextAreaFieldEditor -> JoyTextAreaField(editor, mode, TextAreaSignalHandler(onFocus, onBlur, onFieldChange, currentPage, editor))
        is ChartFieldEditor -> JoyChartField(editor, mode, ChartSignalHandler(focus, blur, change, currentPage, editor))
        is TableFieldEditor -> JoyTableField(editor, mode, currentPage.value, upload)
        else -> if (showUnsupportedFields) {
            // Reached for any editor whose type matches no branch above. With
            // showUnsupportedFields false the item draws nothing and takes no space. Otherwise it
            // shows a full-width title naming the field, tagged from the editor id: an editor with
            // id "f1" gets the tag "f1-unsupported".
            JoyTitle(
                title = "${editor.field.title}: not supported",
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("${editor.id}-unsupported"),
            )
        }
    }
}
