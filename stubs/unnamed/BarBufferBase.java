// Stand-in for outside library code: the chart library's float buffer of bar rectangles,
// written from BarChartRenderer's calls.
package unnamed;

public class BarBufferBase {
    /** Filled four floats per bar: left, top, right, bottom. */
    public final float[] buffer;
    protected int index;

    public BarBufferBase(int size) {
        buffer = new float[size];
    }

    /** The number of floats the last fill wrote. */
    public int size() {
        return index;
    }
}
