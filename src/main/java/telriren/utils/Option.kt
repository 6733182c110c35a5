package telriren.utils

import kotlinx.serialization.Serializable
import telriren.IdentityGenerator

/** A choice of a dropdown, a multi-select or a dropdown column; a deleted one is not offered. */
@Serializable
data class Option(val id: String, val value: String, val deleted: Boolean = false)

/** An image of an image field or cell. */
@Serializable
data class Attachment(val id: String, val url: String)

/** These attachments and one with a new id for each URL. */
internal fun List<Attachment>?.adding(urls: List<String>, identity: IdentityGenerator): List<Attachment> =
    orEmpty() + urls.map { Attachment(identity.generate(), it) }

/** These attachments less those with the given URLs. */
internal fun List<Attachment>?.removing(urls: List<String>): List<Attachment> = orEmpty().filterNot { it.url in urls }
