/*
 * Turns raw pointer events into drawing callbacks: a press starts a stroke, a release ends it, and
 * moves report positions in between.
 */
package telriren.utils

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent

@OptIn(ExperimentalComposeUiApi::class)
internal fun Modifier.onDrawing(
    started: () -> Unit,
    ended: () -> Unit,
    progressing: (Offset) -> Unit
): Modifier {
    return onPointerEvent(PointerEventType.Press) {
        started()
    }.onPointerEvent(PointerEventType.Release) {
        ended()
    }.onPointerEvent(PointerEventType.Move) {
        // Move events also arrive without a press, and one event may hold several changes; each
        // position goes to progressing in order.
        it.changes.forEach { change ->
            progressing(change.position)
        }
    }
}
