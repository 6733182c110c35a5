/*
 * Serializable style span where offset and length default to zero when omitted.
 */
package telriren

import kotlinx.serialization.Serializable

@Serializable
internal data class StyleRange(
    val offset: Int = 0,
    val length: Int = 0,
    val style: String
)
