package telriren

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import telriren.fields.Field

/**
 * Shows the field's title through the text overload below.
 */
@Composable
fun JoyTitle(field: Field, modifier: Modifier = Modifier) {
    JoyTitle(title = field.title, modifier = modifier)
}

@Composable
fun JoyTitle(title: String, modifier: Modifier = Modifier) {
    // Title text is shown as given, with Text defaults.
    Text(text = title, modifier = modifier)
}
