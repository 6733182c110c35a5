package telriren

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import telriren.editors.ImageFieldEditor
import telriren.utils.Attachment

@Composable
fun JoyImageField(
    editor: ImageFieldEditor,
    mode: Mode,
    onUpload: suspend () -> List<String>,
    onSignal: (Signal<List<Attachment>>) -> Unit,
) { TODO() }

@Composable
fun RawImageField(
    key: String,
    title: String,
    value: List<Attachment>?,
    readonly: Boolean,
    uploadHandler: suspend () -> List<String>,
    onFocus: () -> Unit,
    onAdd: (List<String>) -> Unit,
    onRemove: (List<String>) -> Unit,
    onBlur: () -> Unit,
) { TODO() }

@Composable
fun Picture(src: String, marked: Boolean, delete: ((String) -> Unit)?, radius: Dp, modifier: Modifier = Modifier) { TODO() }

@Composable
fun Image(url: String, description: String?, modifier: Modifier = Modifier) { TODO() }
