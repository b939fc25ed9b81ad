// Stand-in for outside library code: the chart library's value range of one stacked bar
// segment, written from BarChartRenderer's calls.
package unnamed;

public class Range {
    public float from;
    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
