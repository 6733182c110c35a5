// The example host: a window that shows a document file (the first argument) with Form and
// prints what Form reports.
package example

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter
import telriren.ChangeEvent
import telriren.FieldEvent
import telriren.Form
import telriren.rememberEditor

// Kept out of composition: rememberEditor builds a new editor for a new onChange.
private val printChange: (ChangeEvent) -> Unit = { println("change ${it.fieldId} ${it.target} ${it.value}") }

private fun report(kind: String, event: FieldEvent) = println("$kind ${event.field.id} ${event.page.id} ${event.field.value}")

/** Lets the user choose image files and hands back their URLs. */
private fun chooseImages(event: FieldEvent): List<String> {
    val chooser = JFileChooser().apply {
        isMultiSelectionEnabled = true
        fileFilter = FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif", "bmp", "webp")
    }
    // Cancel or closing the chooser returns an empty list, so no image is added.
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return emptyList()
    // Each chosen file becomes a file: URI string built from its path.
    return chooser.selectedFiles.map { it.toURI().toString() }
}

fun main(args: Array<String>) {
    // args.first() throws when no argument is given; the whole file is read once, before the
    // window opens.
    val json = File(args.first()).readText()
    application {
        Window(onCloseRequest = ::exitApplication, title = args.first()) {
            MaterialTheme {
                val editor = rememberEditor(json, onChange = printChange)
                Form(
                    editor,
                    onUpload = { chooseImages(it) },
                    onFocus = { report("focus", it) },
                    onBlur = { report("blur", it) },
                    onFieldChange = { report("field-change", it) },
                )
            }
        }
    }
}
