/*
 * Maps Compose focus changes to Focus and Blur signals, ignoring the first focus loss and calling
 * prepare before reporting later ones.
 */
package telriren

import androidx.compose.ui.focus.FocusState

class FocusManager<T>(
    private val onChanged: (Signal<T>) -> Unit,
    private val prepare: () -> Unit,
) {
    /**
     * Counts focus losses and is never reset by regaining focus.
     */
    private var blurCount = 0

    val handler: (FocusState) -> Unit = { state ->
        if (!state.hasFocus) {
            // the first blur is ignored; only later ones are reported
            blurCount = minOf(blurCount + 1, 2)
            if (blurCount > 1) {
                prepare()
                onChanged(Signal.Blur(Unit))
            }
        } else {
            onChanged(Signal.Focus)
        }
    }
}
