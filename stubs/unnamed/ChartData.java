// Stand-in for outside library code: the chart library's chart data interface, written from
// BarChartRenderer's calls.
package unnamed;

public interface ChartData {
    IDataSet getDataSetByIndex(int index);

    float getBarWidth();
}
