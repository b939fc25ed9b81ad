/*
 * Orders unlock events newest first by comparing the second timestamp with the first.
 */
package unnamed

import java.util.Comparator

object TimestampDescComparator : Comparator<UnlockEvent> {
    override fun compare(first: UnlockEvent, other: UnlockEvent): Int {
        return other.timestamp.compareTo(first.timestamp)
    }
}
