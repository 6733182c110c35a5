package telriren.utils

import kotlinx.serialization.Serializable

/** A choice of a dropdown, a multi-select or a dropdown column; a deleted one is not offered. */
@Serializable
data class Option(val id: String, val value: String, val deleted: Boolean = false)

/** An image of an image field or cell. */
@Serializable
data class Attachment(val id: String, val url: String)
