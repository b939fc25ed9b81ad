// Stand-in for MPAndroidChart 3.0.x (not served): IBarDataSet, as the app calls it; it is the
// data set unnamed.BarChartRenderer draws.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends unnamed.IDataSet {
    @Override
    BarEntry getEntryForIndex(int index);

    @Override
    BarEntry getEntryForXValue(float x, float y);
}
