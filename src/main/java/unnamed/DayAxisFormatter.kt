package unnamed

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * X-axis labels of the three-hour charts (UsageDetailsFragment, UnlocksFragment): bar i is the
 * slot that starts at hour 3i, so it is labelled with that hour, e.g. 4 -> "12:00". The label
 * depends on the bar index alone; the chart is taken as the callers pass it.
 */
class DayAxisFormatter(chart: BarChart) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return String.format("%02d:00", value.toInt() * 3)
    }
}
