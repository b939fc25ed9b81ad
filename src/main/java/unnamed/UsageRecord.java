package unnamed;

/**
 * One app's usage: its totals over a range (usage time, launches, last use) or one session (start,
 * event type, duration). Screens read some fields under two names: totalTime is usageTime,
 * openCount is launchCount, start is startTime and type is eventType.
 */
public class UsageRecord {
    private String packageName = "";
    private String appName = "";
    private long usageTime;
    private int launchCount;
    private long lastTimeUsed;
    private long startTime;
    private int eventType;
    private long duration;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }

    public long getTotalTime() {
        return usageTime;
    }

    public void setTotalTime(long totalTime) {
        this.usageTime = totalTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public int getOpenCount() {
        return launchCount;
    }

    public void setOpenCount(int openCount) {
        this.launchCount = openCount;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    /**
     * Records the end of a session: the time given is when the app was last used.
     */
    public void addTime(long time) {
        this.lastTimeUsed = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStart() {
        return startTime;
    }

    public void setStart(long start) {
        this.startTime = start;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getType() {
        return eventType;
    }

    public void setType(int type) {
        this.eventType = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public UsageRecord copy() {
        UsageRecord copy = new UsageRecord();
        copy.packageName = packageName;
        copy.appName = appName;
        copy.usageTime = usageTime;
        copy.launchCount = launchCount;
        copy.lastTimeUsed = lastTimeUsed;
        copy.startTime = startTime;
        copy.eventType = eventType;
        copy.duration = duration;
        return copy;
    }
}
