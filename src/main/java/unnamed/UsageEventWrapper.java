package unnamed;

import android.app.usage.UsageEvents;

/**
 * A copy of a usage event's time, kept after the event object is refilled with the next event.
 */
public final class UsageEventWrapper {
    private final long timeStamp;

    public UsageEventWrapper(UsageEvents.Event event) {
        this.timeStamp = event.getTimeStamp();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getTime() {
        return timeStamp;
    }
}
