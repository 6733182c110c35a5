/*
 * Models three states (empty, previewing a url, capturing), each able to switch into Capturing
 * while keeping its url, plus a text description. Empty carries no url, so it captures with null.
 */
package telriren

internal sealed interface State {

    fun toCapturing(): Capturing
    fun toContentDescription(): String

    data object Empty : State {
        override fun toCapturing(): Capturing = Capturing(url = null)

        override fun toContentDescription(): String = "empty"
    }

    data class Preview(val url: String) : State {
        override fun toCapturing(): Capturing = Capturing(url = url)

        override fun toContentDescription(): String = "previewing $url"
    }

    data class Capturing(val url: String?) : State {
        /**
         * Already capturing, so it returns itself unchanged.
         */
        override fun toCapturing(): Capturing = this

        override fun toContentDescription(): String = "updating url from $url"
    }
}
