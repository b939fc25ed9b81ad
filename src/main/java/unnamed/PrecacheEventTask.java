/*
 * Runnable that reports a finished precache by building a string map and handing it to
 * EventDispatcher.dispatch under the name onPrecacheEvent. The map holds the event name, both
 * sources and the duration.
 */
package unnamed;

import java.util.HashMap;

public final class PrecacheEventTask
implements Runnable {
    public final EventDispatcher dispatcher;
    public final String cachedSrc;
    public final String src;
    public final long totalDuration;

    public PrecacheEventTask(EventDispatcher dispatcher, String src, String cachedSrc, long totalDuration) {
        this.dispatcher = dispatcher;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.totalDuration = totalDuration;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("event", "precacheComplete");
        hashMap.put("src", this.src);
        hashMap.put("cachedSrc", this.cachedSrc);
        // The duration is sent as decimal text, so 1500 becomes "1500".
        hashMap.put("totalDuration", Long.toString(this.totalDuration));
        EventDispatcher.dispatch(this.dispatcher, "onPrecacheEvent", hashMap);
    }
}
