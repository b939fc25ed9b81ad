/*
 * Mutable value pairing a count with a time. Equality and hashing both cover these two fields.
 */
package unnamed;

public final class AppUsageDetailChartModel {
    public int count;
    public long time;

    public AppUsageDetailChartModel(int count, long time) {
        this.count = count;
        this.time = time;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object o) {
        // The count is compared first, and a mismatch returns false without looking at time. Two
        // instances are equal only when both fields match.
        boolean result = true;
        if (this == o) {
            return result;
        }
        if (!(o instanceof AppUsageDetailChartModel)) {
            return false;
        }
        if (this.count != ((AppUsageDetailChartModel) o).count) {
            result = false;
        }
        if (!result) {
            return false;
        }
        if (this.time != ((AppUsageDetailChartModel) o).time) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: count 2 and time 5 give 2*31 + Long.hashCode(5) = 62 + 5 = 67. The setters
        // change this value, so an instance must not be mutated while it is a HashMap key or in a
        // HashSet.
        return this.count * 31 + Long.valueOf(this.time).hashCode();
    }

    @Override
    public String toString() {
        return "AppUsageDetailChartModel(count=" + this.count + ", time=" + this.time + ")";
    }
}
