/*
 * Serializable text block with inline style ranges, both defaulting empty.
 */
package telriren

import kotlinx.serialization.Serializable

@Serializable
internal data class Block(
    val text: String = "",
    val inlineStyleRanges: List<StyleRange> = emptyList(),
)
