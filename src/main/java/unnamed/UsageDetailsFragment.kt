/*
 * Shows one app's usage sessions for a chosen period as a timeline list and as a bar chart of
 * eight three-hour blocks of the day. onCreate reads the package, period and header text from the
 * arguments. onViewCreated sets up the list, the icon, the chart and the header, then posts
 * loadData 300 ms later. loadData builds sessions from UsageStatsManager events on an IO thread,
 * then on the main thread refills appItems (the same list the adapter reads) and rebuilds
 * hourBuckets. updateChart and ChartMarkerView then both index hourBuckets by bar position.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixledor.screentime.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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
import com.github.vipulasri.timelineview.TimelineView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_app_usage_details.*

/**
 * Shows the detail for each app usage, where the app was used and how long it was used for.
 *
 */
class UsageDetailsFragment : BaseFragment() {

    // detail query interval, today is 0, last 7 days is 1, last 30 days is 2, any other value is a custom day
    private var interval: Int = 0

    // day index for the custom interval, shifted by -6 days when queried
    private var dayOffset: Int = 0

    // adapter for show timeline
    private lateinit var detailsAdapter: DetailsAdapter

    // Package whose events are kept by queryUsageRecords; it is also shown in the header and used
    // to load the icon.
    private var packageName = ""

    // summary current interval
    private var content = ""

    // query app usage list
    private val appItems: ArrayList<UsageRecord> = ArrayList()

    // show MPAndroidChart BarChart
    private val hourBuckets: java.util.ArrayList<AppUsageDetailChartModel> =
        java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its initializer, so dayOffset stays 0 rather than
        // the argument default of 6.
        arguments?.apply {
            packageName = getString("PASS_FRAGMENT_PACKAGE", "")
            interval = getInt("PASS_FRAGMENT_INTERVAL", 0)
            content = getString("PASS_FRAGMENT_CONTENT", "")
            // With the default 6, both getTimeRangeText and getQueryRange pass dayOffset - 6 = 0
            // to getDateAfterDays.
            dayOffset = getInt("PASS_FRAGMENT_DAYOFFSET", 6)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_usage_details;
    }

    override fun onResume() {
        super.onResume()
        // Sets the title through the shared viewModel on every resume, so it is restored when
        // returning to this screen.
        viewModel.title.value = getString(R.string.app_usage_details)
        viewModel.titleVisible.value = true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View) {

        // recycleView
        val recyclerViewLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter wraps the same appItems instance that loadData clears and refills, so
        // notifyDataSetChanged alone is enough to refresh the rows.
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.setHasFixedSize(true)
        detailsAdapter = DetailsAdapter(this@UsageDetailsFragment, appItems)
        recyclerView.adapter = detailsAdapter

        // load app icon
        Glide.with(context!!)
            .load(UsageUtils.getAppIcon(context!!, packageName))
            .apply(RequestOptions().dontAnimate())
            .into(iconApp)

        // app label
        appName.text = UsageUtils.getShortAppName(context!!.packageManager, packageName)
        packageNameText.text = packageName

        // init MPAndroidChart BarChart
        setupChart()

        // query start time and end time
        appUsage.text = "${getTimeRangeText()}$content"

        // Handler() binds to the looper of the calling thread, here the main thread, so loadData
        // starts on the main thread 300 ms after the view is created.
        Handler().postDelayed({
            loadData()
        }, 300)
    }

    // In the shown code this is only called with true, from updateChart, to swap the loading view
    // for the chart and header once bars exist.
    private fun showContent(isShow: Boolean) {
        if (isShow) {
            loading.visibility = View.GONE
            mChart.visibility = View.VISIBLE
            header.visibility = View.VISIBLE
        } else {
            loading.visibility = View.VISIBLE
            mChart.visibility = View.GONE
            header.visibility = View.GONE
        }
    }

    /**
     * load usage records in the background and group them into hour buckets
     */
    private fun loadData() {
        // fromCallable runs on the IO scheduler because of subscribeOn. The last observeOn
        // delivers the list to the main thread, where views and the adapter may be touched. The
        // subscription goes into disposables, owned by BaseFragment.
        disposables.add(
            Observable.fromCallable {
                queryUsageRecords()
            }.observeOn(Schedulers.computation()).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (null != result) {
                        appItems.clear()
                        appItems.addAll(result)
                        detailsAdapter.notifyDataSetChanged()

                        // do hour category
                        val hourBucketMap: MutableMap<Int, AppUsageDetailChartModel> =
                            HashMap()
                        // Keys 0 to 22 are created, but only multiples of three (0, 3, …, 21) ever
                        // receive sessions or are read back.
                        for (i in 0..22) {
                            hourBucketMap[i] =
                                AppUsageDetailChartModel(0, 0)
                        }
                        for (i in result.indices) {
                            val time: Long = result[i].start
                            // The hour is the first two characters of the formatted start time
                            // parsed as a number, so this relies on formatTime putting a two-digit
                            // hour first.
                            val hours: String =
                                UsageUtils.formatTime(time).substring(0, 2)
                            // Each three-hour range adds its count and duration to the key at its
                            // lower bound. For example, hour 14 goes to key 12. Values outside
                            // 0..23 match else and are not counted.
                            when (hours.toInt()) {
                                in 0..2 -> {
                                    hourBucketMap[0]!!.count += 1
                                    hourBucketMap[0]!!.time = hourBucketMap[0]!!.time + result[i].duration
                                }
                                in 3..5 -> {
                                    hourBucketMap[3]!!.count += 1
                                    hourBucketMap[3]!!.time = hourBucketMap[3]!!.time + result[i].duration
                                }
                                in 6..8 -> {
                                    hourBucketMap[6]!!.count += 1
                                    hourBucketMap[6]!!.time = hourBucketMap[6]!!.time + result[i].duration
                                }
                                in 9..11 -> {
                                    hourBucketMap[9]!!.count += 1
                                    hourBucketMap[9]!!.time = hourBucketMap[9]!!.time + result[i].duration
                                }
                                in 12..14 -> {
                                    hourBucketMap[12]!!.count += 1
                                    hourBucketMap[12]!!.time = hourBucketMap[12]!!.time + result[i].duration
                                }
                                in 15..17 -> {
                                    hourBucketMap[15]!!.count += 1
                                    hourBucketMap[15]!!.time = hourBucketMap[15]!!.time + result[i].duration
                                }
                                in 18..20 -> {
                                    hourBucketMap[18]!!.count += 1
                                    hourBucketMap[18]!!.time = hourBucketMap[18]!!.time + result[i].duration
                                }
                                in 21..23 -> {
                                    hourBucketMap[21]!!.count++
                                    hourBucketMap[21]!!.time = hourBucketMap[21]!!.time + result[i].duration
                                }
                                else -> {}
                            }
                        }
                        hourBuckets.clear()
                        // size is 23, so i runs 0..23 and the multiples of three give eight
                        // buckets in order. 23 is skipped, so the missing key is never
                        // dereferenced. hourBuckets[k] then covers hours 3k to 3k+2.
                        hourBucketMap.size.run {
                            for (i in 0..this) {
                                if (i % 3 == 0) {
                                    hourBuckets.add(hourBucketMap[i]!!)
                                }
                            }
                        }

                        updateChart()
                    }
                }, ErrorLogger)
        )
    }

    /**
     * init chart
     */
    private fun setupChart() {
        // Configures the chart once, before any data exists; updateChart later only sets or
        // replaces the data set.
        mChart.setDrawBarShadow(false)
        mChart.setDrawValueAboveBar(true)
        mChart.description.isEnabled = false
        mChart.setPinchZoom(false)
        mChart.setDrawGridBackground(false)
        val xAxisFormatter = DayAxisFormatter(mChart)
        val xAxis: XAxis = mChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        // Granularity 1 keeps x labels on whole bar indices 0..7, which are the bucket positions
        // DayAxisFormatter receives.
        xAxis.granularity = 1f
        xAxis.setLabelCount(12)
        xAxis.textSize = 11f
        xAxis.valueFormatter = xAxisFormatter
        mChart.setDoubleTapToZoomEnabled(false)
        val leftAxis: YAxis = mChart.axisLeft
        // The y values are total milliseconds per bucket, so left-axis labels are rendered as
        // durations starting from zero.
        leftAxis.valueFormatter = TimeLabelFormatter()
        leftAxis.setLabelCount(3, false)
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.axisMinimum = 0f
        leftAxis.textSize = 11f
        leftAxis.setDrawZeroLine(true)
        mChart.axisRight.isEnabled = false
        mChart.legend.isEnabled = false
        // The marker needs chartView set so it can position itself against this chart when drawn.
        val mv = ChartMarkerView(context!!)
        mv.chartView = mChart
        mChart.marker = mv

    }

    /**
     * get chart time range
     */
    private fun getTimeRangeText(): String {
        // Builds the header prefix. Period 0 gives "today - ". Period 1 gives "date(-6) ~ date(0)
        // - ", seven days counting today. Period 2 uses -29, giving thirty days. Any other period
        // gives a single day from dayOffset - 6, the same day getQueryRange queries.
        val stringBuilder = StringBuilder()
        val startDate: String
        if (interval == 0) {
            startDate = UsageUtils.formatDateOffset(0)
        } else if (interval == 1) {
            stringBuilder.append(UsageUtils.formatDateOffset(-6))
            stringBuilder.append(" ~ ")
            startDate = UsageUtils.formatDateOffset(0)
        } else if (interval == 2) {
            stringBuilder.append(UsageUtils.formatDateOffset(-29))
            stringBuilder.append(" ~ ")
            startDate = UsageUtils.formatDateOffset(0)
        } else {
            startDate = UsageUtils.formatDate(UsageUtils.getDateAfterDays(dayOffset - 6))
        }
        stringBuilder.append(startDate)
        stringBuilder.append(" - ")
        return stringBuilder.toString()
    }

    /**
     * query selected app usage detail
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun queryUsageRecords(): List<UsageRecord> {
        // Runs on the IO thread and turns this package's resume/pause events into sessions,
        // returned newest first.
        val results: MutableList<UsageRecord> = ArrayList()
        val systemService: UsageStatsManager =
            context!!.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val range = getQueryRange()
        val usageEvents =
            systemService.queryEvents(range[0], range[1])
        // One Event object is refilled by each getNextEvent call, and one UsageRecord acts as a
        // template that is copied into results per session.
        val ue: UsageEvents.Event = UsageEvents.Event()
        val usageRecord = UsageRecord()
        usageRecord.packageName = packageName
        var last: Long = 0
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(ue)
            val curEventType: Int = ue.eventType
            val curTimeStamp: Long = ue.timeStamp
            // Events from other packages are skipped entirely, so they neither open nor close a
            // session.
            if (ue.packageName == packageName) {
                if (curEventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    // A RESUMED event opens a session only when none is open (last == 0). Further
                    // RESUMED events before a PAUSED are ignored, so the session keeps its first
                    // start.
                    if (last == 0L) {
                        usageRecord.start = curTimeStamp
                        usageRecord.type = curEventType
                        usageRecord.duration = 0
                        results.add(usageRecord.copy())
                        last = curTimeStamp
                    }
                } else if (curEventType == UsageEvents.Event.ACTIVITY_PAUSED && last > 0) {
                    results[results.size - 1].duration = curTimeStamp - last

                    // drop sessions shorter than one second
                    if (results[results.size - 1].duration <= 999) {
                        results.removeAt(results.size - 1)
                    }
                    // Resetting last lets the next RESUMED open a new session.
                    last = 0
                }
            }
        }
        // Sorts by start time descending so the timeline lists the newest session first.
        results.sortWith { i1, i2 ->
            i2.start.compareTo(i1.start)
        }
        return results
    }

    /**
     * get query interval range
     */
    private fun getQueryRange(): LongArray {
        // Returns the begin and end times that queryEvents receives as range[0] and range[1]. The
        // periods mirror getTimeRangeText: today, the last 7 days, the last 30 days, or the day at
        // dayOffset - 6.
        return when (interval) {
            0 -> {
                UsageUtils.getTodayRange()
            }
            1 -> {
                UsageUtils.getRecentDaysRange(7)
            }
            2 -> {
                UsageUtils.getRecentDaysRange(30)
            }
            else -> {
                UsageUtils.getDateRange(UsageUtils.getDateAfterDays(dayOffset - 6))
            }
        }
    }

    /**
     * fill the chart with the hour buckets
     */
    private fun updateChart() {
        val values: ArrayList<BarEntry> = ArrayList()
        // Expects exactly eight buckets from loadData. Bar x is the bucket index and bar y is its
        // total time in milliseconds.
        for (i in 0..7) {
            val `val` = hourBuckets[i].time
            values.add(BarEntry(i.toFloat(), `val`.toFloat()))
        }
        // On later loads the existing data set's entries are replaced and the chart is notified.
        // Otherwise the styled data set is created once.
        if (mChart.data != null && mChart.data!!.dataSetCount > 0) {
            val set1 = mChart.data!!.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            mChart.data!!.notifyDataChanged()
            mChart.notifyDataSetChanged()
            mChart.invalidate()
            showContent(true)
        } else {
            val set1 = BarDataSet(values, "")
            set1.setDrawValues(false)
            set1.highLightColor = ContextCompat.getColor(context!!, R.color.home_chart_column_highlight_color)
            set1.setColors(*intArrayOf(ContextCompat.getColor(context!!, R.color.home_chart_column_color)))
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // A bar width of 0.25 x units leaves wide gaps between the eight bars.
            data.barWidth = 0.25f
            mChart.data = data
            data.isHighlightEnabled = false
            // At most six x units are visible at a time, so the eight bars scroll horizontally.
            mChart.setVisibleXRangeMaximum(6f)
            mChart.animateX(200)
            mChart.animateY(200)
            mChart.invalidate()
            showContent(true)
        }
    }

    /**
     * load data error
     */
    object ErrorLogger : Consumer<Throwable> {
        /**
         * Only a fixed message is logged; the throwable's details are not included, and the
         * loading view stays as it is.
         */
        override fun accept(t: Throwable?) {
            UsageUtils.logDebug("get data error")
        }
    }

    /**
     * timeline adapter
     */
    class DetailsAdapter(
        private val fragment: UsageDetailsFragment,
        private val appItems: ArrayList<UsageRecord>
    ) : RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder>() {

        /**
         * A shared empty listener set on every row, so row taps do nothing.
         */
        object NoOpClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // do nothing
            }
        }

        /**
         * Holds the row's timeline marker, the start time text and the duration text.
         */
        inner class DetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val timeMarker: TimelineView = view.findViewById(R.id.time_marker)
            var dateText: TextView = view.findViewById(R.id.text_timeline_date)
            var titleText: TextView = view.findViewById(R.id.text_timeline_title)

        }

        override fun getItemCount(): Int {
            return appItems.size
        }

        override fun onBindViewHolder(
            holder: DetailsViewHolder,
            position: Int
        ) {
            // Each row shows the app icon as the timeline marker, the session start formatted as
            // time, and its duration.
            holder.itemView.setOnClickListener(NoOpClickListener)
            // load app icon
            holder.timeMarker.setMarker(
                UsageUtils.getAppIcon(
                    fragment.context!!,
                    appItems[position].packageName
                )
            )
            holder.dateText.text = UsageUtils.formatTime(appItems[position].start)
            holder.titleText.text = UsageUtils.formatDuration(appItems[position].duration)
        }

        /**
         * Rows are inflated without attaching to parent; the RecyclerView adds them itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DetailsViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view =
                layoutInflater.inflate(R.layout.item_app_usage_detail, parent, false)
            return DetailsViewHolder(view)
        }

    }

    /**
     * the chart y axis custom label
     */
    inner class TimeLabelFormatter : IAxisValueFormatter {
        /**
         * Receives y-axis values in milliseconds and formats them as durations.
         */
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return UsageUtils.formatDuration(value.toLong())
        }

    }

    /**
     * custom chart makerview
     */
    inner class ChartMarkerView(context: Context) : MarkerView(
        context,
        R.layout.custom_marker_view
    ) {
        private val contentView: TextView = findViewById(R.id.tvContent)

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content
        @SuppressLint("SetTextI18n")
        override fun refreshContent(e: Entry?, highlight: Highlight) {
            // The entry's x is the bar index, so it selects the matching three-hour bucket in
            // hourBuckets. The marker shows that bucket's total duration and session count, and is
            // hidden for empty buckets.
            e?.apply {
                val x: Int = x.toInt()
                if (hourBuckets[x].time > 0) {
                    contentView.text =
                        UsageUtils.formatDuration(hourBuckets[x].time) + " ~ " + hourBuckets[x].count + " " + getString(
                            R.string.times
                        )
                    contentView.visibility = View.VISIBLE
                } else {
                    contentView.visibility = View.GONE
                }
            }
            super.refreshContent(e, highlight)
        }

        /**
         * Shifts the marker left by half its width and up by its full height, so it sits centred
         * above the touched point.
         */
        override fun getOffset(): MPPointF {
            return MPPointF(-(width / 2).toFloat(), -height.toFloat())
        }
    }
}
