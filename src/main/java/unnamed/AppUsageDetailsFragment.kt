/*
 * Shows one app's foreground time and launch count per day over the last 7 or 30 days as a bar
 * chart. onCreate reads the package name, interval type and usage text from the arguments, and
 * onViewCreated fills the header, configures the chart and schedules loadData 300 ms later.
 * loadData runs queryUsageRecords off the main thread, which pairs foreground and background
 * events into timed sessions. Back on the main thread it sums them into day buckets in
 * dailyUsages, oldest first, and updateChartData turns those into bars. The marker view reads
 * dailyUsages by bar index, so both must keep the same order and size.
 */
package unnamed

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixledor.screentime.R
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.request.RequestOptions
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.github.ybq.android.spinkit.SpinKitView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Comparator
import kotlin.math.abs

/**
 * App使用详情
 */
class AppUsageDetailsFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every time the fragment resumes, it sets the shared title and makes it visible.
        viewModel.title.value = getString(R.string.app_usage_details)
        viewModel.titleVisible.value = true

    }

    /**
     * A value of 1 selects a 7-day window (bar indices 0..6) and any other value selects 30 days
     * (0..29). The same test is repeated in loadData, setupChart, buildDateRangeLabel,
     * getQueryRange and updateChartData, so those places must stay in step.
     */
    private var intervalType: Int = 1
    private var packageName: String = ""
    /**
     * Appended after the date range label in the header text.
     */
    private var usageText = ""

    /**
     * Sessions from the last query, newest first, replaced as a whole on each load.
     */
    private val usageRecords = ArrayList<UsageRecord>()
    /**
     * One entry per day, oldest first, so the last entry is the bucket at offset 0.
     * CountMarkerView indexes this list by bar x, so it must be filled before a bar can be tapped.
     */
    private val dailyUsages = ArrayList<AppUsageDetailChartModel>()


    override fun onViewCreated(view: View) {
        Glide.with(requireContext())
            .load(
                UsageUtils.getAppIcon(
                    requireContext(),
                    packageName
                )
            )
            .apply(RequestOptions().dontAnimate())
            .into(requireView().findViewById<ImageView>(R.id.iconApp))

        requireView().findViewById<TextView>(R.id.appName).text =
            UsageUtils.getShortAppName(requireContext().packageManager, packageName)

        requireView().findViewById<TextView>(R.id.packageNameText).text =
            packageName

        setupChart()

        requireView().findViewById<TextView>(R.id.appUsage).text =
            buildDateRangeLabel() + usageText

        // The query is scheduled 300 ms after the view is created, on the looper of the thread
        // that posts it.
        Handler().postDelayed({
            loadData()
        }, 300)
    }

    //加载数据
    private fun loadData() {
        // The subscription is kept in disposables. Failures go to ErrorLogger and leave the chart
        // and loading state untouched.
        disposables.add(
            Observable
                .fromCallable { queryUsageRecords() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        usageRecords.clear()
                        usageRecords.addAll(it)

                        val map = HashMap<Int, AppUsageDetailChartModel>()
                        // daySize is the last bucket index, so 6 gives 7 buckets and 29 gives 30.
                        val daySize = if (intervalType == 1) 6 else 29
                        for (i in 0..daySize) {
                            map[i] = AppUsageDetailChartModel(0, 0L)
                        }
                        var todayStart = UsageUtils.getTomorrowStart()
                        val daySpan = 24 * 60 * 60 * 1000L
                        for (index in 0 until it.size) {
                            // Offset is the number of whole days between the session start and the
                            // getTomorrowStart timestamp. For example, a start 30 hours before it
                            // gives 30/24 = 1, which is bucket 1.
                            val offset = abs(it[index].startTime - todayStart) / daySpan
                            // records older than the shown range have no bucket
                            val day = map[offset.toInt()] ?: continue
                            day.count = day.count + 1
                            day.time = day.time + it[index].duration
                        }

                        dailyUsages.clear()
                        // Walking from the highest offset down puts the oldest day at index 0,
                        // matching the label order built in setupChart.
                        for (index in map.size - 1 downTo 0) {
                            dailyUsages.add(map[index]!!)
                        }

                        updateChartData()
                    }
                }, ErrorLogger)
        )
    }

    /**
     * True swaps the spinner for the chart and header, and false does the reverse. Only
     * updateChartData calls it, always with true.
     */
    private fun setLoading(showChart: Boolean) {
        if (showChart) {
            requireView().findViewById<SpinKitView>(R.id.loading).visibility =
                View.GONE
            requireView().findViewById<BarChart>(R.id.mChart).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.header).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<SpinKitView>(R.id.loading).visibility =
                View.VISIBLE
            requireView().findViewById<BarChart>(R.id.mChart).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.header).visibility =
                View.GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If an argument key is missing, the defaults are an empty package name, interval 1 and
        // empty usage text.
        arguments?.let {
            packageName = it.getString("PASS_FRAGMENT_PACKAGE", "")
            intervalType = it.getInt("PASS_FRAGMENT_INTERVAL", 1)
            usageText = it.getString("PASS_FRAGMENT_CONTENT", "")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_app_usage_details


    private fun setupChart() {
        requireView().findViewById<BarChart>(R.id.mChart).setDrawBarShadow(false)
        requireView().findViewById<BarChart>(R.id.mChart).setDrawValueAboveBar(true)
        requireView().findViewById<BarChart>(R.id.mChart).description.isEnabled = false

        // scaling can now only be done on x- and y-axis separately
        requireView().findViewById<BarChart>(R.id.mChart).setPinchZoom(false)

        requireView().findViewById<BarChart>(R.id.mChart).setDrawGridBackground(false)
        val xAxis = requireView().findViewById<BarChart>(R.id.mChart).xAxis
        val formatter = arrayListOf<String>()

        // Labels run from the oldest day (offset -6 or -29) to offset -1. Together with today they
        // make 7 or 30 labels, one for each bar index.
        if (intervalType == 1) {
            for (j in 0..5) {
                formatter.add(UsageUtils.formatDateOffset(j - 6))
            }
        } else {
            for (j in 0..28) {
                formatter.add(UsageUtils.formatDateOffset(j - 29))
            }
        }

        // The today label comes last, at index daySize, which is the bar built from the offset-0
        // bucket.
        formatter.add(getString(R.string.today))

        val xAxisFormatter = DayLabelFormatter(formatter)

        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setDrawAxisLine(false)
            granularity =
                1f // only intervals of 1 day
            // Twelve labels are requested, and the granularity of 1 stops labels from landing
            // between days.
            labelCount = 12

            textSize = 11f
            valueFormatter = xAxisFormatter
        }

        requireView().findViewById<BarChart>(R.id.mChart)
            .setDoubleTapToZoomEnabled(false)

        val leftAxis = requireView().findViewById<BarChart>(R.id.mChart).axisLeft
        leftAxis.apply {
            // Bar heights are summed session durations in milliseconds, so the axis shows them as
            // durations.
            valueFormatter = TimeAxisFormatter()
            setLabelCount(3, false)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            axisMinimum = 0f
            textSize = 11f
            isGranularityEnabled = true
        }

        requireView().findViewById<BarChart>(R.id.mChart).axisRight.isEnabled = false

        requireView().findViewById<BarChart>(R.id.mChart).legend.isEnabled = false

        //添加图表点击标记
        val mv = CountMarkerView(requireContext())
        // Giving the marker the chart lets it stay inside the chart bounds.
        mv.setChartView(requireView().findViewById<BarChart>(R.id.mChart)) // For bounds control
        requireView().findViewById<BarChart>(R.id.mChart).marker = mv
    }


    /**
     * Turns each y-axis value back into a whole-millisecond duration for
     * UsageUtils.formatDuration.
     */
    inner class TimeAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return UsageUtils.formatDuration(value.toLong())
        }
    }

    inner class CountMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {
        private val tvContent: TextView = findViewById(R.id.tvContent)

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        override fun refreshContent(e: Entry?, highlight: Highlight) {
            if (e != null) {
                // The entry's x is its bar index, which is the same index into dailyUsages.
                val offset = e.x.toInt()
                // Days with no recorded time hide the text instead of showing a zero duration.
                if (dailyUsages[offset].time > 0) {
                    tvContent.text =
                        UsageUtils.formatDuration(dailyUsages[offset].time) + " ~ " + dailyUsages[offset].count + " " + getString(
                            R.string.times
                        )
                    tvContent.visibility = View.VISIBLE
                } else {
                    tvContent.visibility = View.GONE
                }
            }

            super.refreshContent(e, highlight)
        }

        /**
         * Shifts the marker left by half its width and up by its full height, so it sits centered
         * above the touched point.
         */
        override fun getOffset(): MPPointF {
            return MPPointF(
                -(width / 2).toFloat(),
                -height.toFloat()
            )
        }
    }

    /**
     * With interval 1 this gives the date 6 days back, " ~ ", today's date and a trailing " - ",
     * so usageText follows directly.
     */
    private fun buildDateRangeLabel(): String {
        return StringBuilder()
            .append(
                UsageUtils.formatDateOffset(
                    if (intervalType == 1) {
                        -6
                    } else {
                        -29
                    }
                )
            )
            .append(" ~ ")
            .append(UsageUtils.formatDateOffset(0))
            .append(" - ")
            .toString()
    }

    private fun queryUsageRecords(): List<UsageRecord> {
        val records = arrayListOf<UsageRecord>()
        val mUsageStatsManager =
            requireContext().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Events are read from time 0 up to the end of the range. Anything older than the chart
        // window is dropped later, when it finds no day bucket.
        val usageEvents = mUsageStatsManager.queryEvents(0, getQueryRange()[1])
        var beginTimeStamp: Long = 0
        val event = UsageEvents.Event()
        val record = UsageRecord().apply {
            packageName = this@AppUsageDetailsFragment.packageName
        }
        // Sessions of 999 ms or less count as noise and are removed.
        val maxDiff = 999
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event)
            val eventType = event.eventType
            val timeStamp = event.timeStamp
            if (event.packageName == packageName) {
                if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    // A new session opens only when none is open, so a second foreground event
                    // before a background event is ignored.
                    if (beginTimeStamp == 0L) {
                        record.startTime = timeStamp
                        record.eventType = eventType
                        record.duration = 0
                        records.add(record.copy())

                        beginTimeStamp = timeStamp
                    }
                } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND && beginTimeStamp > 0) {
                    // if this event is still the same package, update its
                    // duration
                    val diff: Long = event.timeStamp - beginTimeStamp
                    // ignore events if diff is only 1 sec.
                    if (diff > maxDiff) {
                        // records.last() is the session opened by the matching foreground event,
                        // because only that branch adds records. For example, foreground at 10,000
                        // and background at 12,000 keep the session with a duration of 2000, while
                        // background at 10,500 drops it. A session still open when the events run
                        // out keeps a duration of 0.
                        records.last().duration = diff
                    } else {
                        // skip this event, noise
                        records.removeAt(records.size - 1)
                    }

                    beginTimeStamp = 0
                }
            }
        }

        // Sessions are sorted newest first, which is the order usageRecords holds.
        records.sortWith(DescendingTimeComparator)

        return records
    }

    private fun getQueryRange(): LongArray {
        // Asks for 7 or 30 days to match the interval, and only the end of the returned range is
        // used.
        return UsageUtils.getRecentDaysRange(if (intervalType == 1) 7 else 30)
    }

    /**
     * Only logs the error message, so the spinner stays visible after a failure.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            UsageUtils.logDebug("get data error ${t?.localizedMessage}")
        }
    }

    /**
     * Comparing y to x sorts later start times first.
     */
    private object DescendingTimeComparator : Comparator<UsageRecord> {
        override fun compare(x: UsageRecord, y: UsageRecord): Int {
            return y.startTime.compareTo(x.startTime)
        }
    }

    private fun updateChartData() {
        val records = ArrayList<BarEntry>()
        val daySize = if (intervalType == 1) 6 else 29
        for (i in 0..daySize) {
            records.add(
                BarEntry(
                    i.toFloat(),
                    dailyUsages[i].time.toFloat()
                )
            )
        }
        val chart = requireView().findViewById<BarChart>(R.id.mChart)
        // Once a data set exists, only its values are replaced and the chart is notified. The
        // first load builds the styled set, width, zoom window and animation.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = records
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
            setLoading(true)
        } else {
            val set = BarDataSet(records, "")
            set.setDrawValues(false)
            set.highLightColor =
                ContextCompat.getColor(requireContext(), R.color.home_chart_column_highlight_color)

            set.setColors(
                ContextCompat.getColor(
                    requireContext(), R.color.home_chart_column_color
                )
            )

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)

            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.barWidth = 0.25f
            chart.data = data
            data.setDrawValues(false)


            // At most 6 days are visible at once, and the move to xChartMax scrolls to the right
            // end, where today is.
            chart.setVisibleXRangeMaximum(6f)


            chart.moveViewToX(chart.xChartMax)


            chart.animateX(200)
            chart.animateY(200)
            chart.invalidate()
            setLoading(true)
        }

    }
}
