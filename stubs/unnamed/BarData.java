// Stand-in for outside library code: the chart library's bar data interface, written from
// BarChartRenderer's calls.
package unnamed;

import java.util.List;

public interface BarData extends ChartData {
    int getDataSetCount();

    List<IDataSet> getDataSets();
}
