package unnamed

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** X-axis labels of the daily charts: bar i is labelled with labels[i]. */
class DayLabelFormatter(private val labels: ArrayList<String>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return labels[value.toInt()]
    }
}
