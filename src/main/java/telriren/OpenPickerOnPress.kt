/*
 * Watches a field's interaction source. On each press it resets the picking state to the initial
 * picker, writes true to the dialog state and emits a Focus signal. Collection suspends for as
 * long as the calling coroutine runs.
 */
package telriren

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Opens the dialog on the initial picker whenever the field is pressed
internal class OpenPickerOnPress(
    private val interaction: MutableInteractionSource,
    private val initialPicking: Picking,
    private val onSignal: (Signal<Long>) -> Unit,
    private val pickingState: MutableState<Picking>,
    private val dialogState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interaction.interactions.collect { press ->
            if (press is PressInteraction.Press) {
                writePicking(pickingState, initialPicking)
                writeDialog(dialogState, true)
                onSignal(Signal.Focus)
            }
        }
    }
}
