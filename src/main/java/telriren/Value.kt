/*
 * Holds a list of blocks that can be serialized.
 */
package telriren

import kotlinx.serialization.Serializable

/**
 * The default lets decoding accept input that has no blocks field.
 */
@Serializable
private data class Value(val blocks : List<Block> = emptyList())
