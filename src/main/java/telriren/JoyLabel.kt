/*
 * Composables that show a field's title as text and stack that title above the field's content in
 * a full-width column. The Field overload passes the field's title to the String overload.
 */
package telriren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import telriren.fields.Field

@Composable
fun JoyTitle(field: Field, modifier: Modifier = Modifier) {
    JoyTitle(title = field.title, modifier = modifier)
}

@Composable
fun JoyTitle(title: String, modifier: Modifier = Modifier) {
    Text(text = title, modifier = modifier)
}

/** The field's title above its content, tagged with the field's id. */
@Composable
internal fun JoyTitled(field: Field, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().testTag(field.id)) {
        // The title's tag is the column's tag plus a suffix, so id "name" gives "name-title".
        JoyTitle(field, Modifier.testTag("${field.id}-title"))
        content()
    }
}
