package telriren

import androidx.compose.runtime.MutableState

/** The step the date field's dialog is on. */
internal enum class Picking {
    Date,
    Time
}

/**
 * Read through the state, so a caller in composition recomposes when the step changes.
 */
internal fun readPicking(state: MutableState<Picking>): Picking = state.value

internal fun writePicking(state: MutableState<Picking>, picking: Picking) {
    state.value = picking
}

internal fun writeDialog(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

/** A format (a java.time pattern) with hours in it needs a time as well as, or instead of, a date. */
internal fun String.requiresTime(): Boolean = contains('H') || contains('h')
