// Stand-in for the krono library's Instant (not served by Maven Central): a moment as epoch milliseconds.
package krono

class Instant(val epochMilliSecondsAsLong: Long)
