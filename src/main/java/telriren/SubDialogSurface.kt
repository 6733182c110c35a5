package telriren

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import telriren.fields.TableField

/**
 * Callable from composition through its invoke operator; the only state it touches is the shared
 * subDialog flag.
 */
internal class SubDialogSurface(
    private val field: TableField,
    private val mode: Mode,
    private val uploadHandler: suspend () -> List<String>,
    private val subDialog: MutableState<Boolean>
) {
    /**
     * Shows the nested table content on a surface that fills 80% of the available width and
     * height.
     */
    @Composable
    operator fun invoke() {
        // The 0.8 fraction means that in a 1000 dp wide area the surface is 800 dp wide.
        Surface(modifier = Modifier.fillMaxSize(0.8f)) {
            // Builds the inner content on every recomposition and invokes it at once, passing the
            // shared sub-dialog flag through.
            SubDialogContent(field, mode, uploadHandler, subDialog)()
        }
    }
}
