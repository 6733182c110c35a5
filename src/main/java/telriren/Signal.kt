package telriren

import telriren.fields.Field

/**
 * What a field composable reports: focus, a change with the new value, and blur. Blur carries
 * whatever the field hands it (Unit where there is nothing to say).
 */
sealed interface Signal<out T> {
    /**
     * An object, so every Focus equals every other.
     */
    data object Focus : Signal<Nothing>
    data class Blur(val value: Any?) : Signal<Nothing>
    /**
     * value is nullable, so a change can clear the field.
     */
    data class Change<T>(val value: T?) : Signal<T>
}

/** The field a signal came from, with the page shown when it fired. */
data class FieldEvent(val field: Field, val page: Page)

enum class Mode {
    fill,
    readonly
}
