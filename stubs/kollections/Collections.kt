// Stand-in for the kollections library's firstOrNull (not served by Maven Central).
package kollections

fun <T> Iterable<T>.firstOrNull(): T? {
    val iterator = iterator()
    return if (iterator.hasNext()) iterator.next() else null
}
