package unnamed

/**
 * An unlock of the device at the given time.
 */
class UnlockEvent(val timestamp: Long)
