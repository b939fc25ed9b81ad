/*
 * Shows how many unlocks happened on a chosen day as a bar chart of three-hour buckets, with a
 * total label. onCreate fills the seven interval labels and may preselect one from the arguments.
 * onViewCreated configures the chart and spinner and schedules the first load. loadUnlockCounts
 * runs getUnlockEvents on an io thread, then buckets the results on the main thread and draws them
 * with updateChartForIndex. A spinner pick goes through SpinnerItemClickListener, which updates
 * selectedIndex and calls loadUnlockCounts again; unlockCounts is shared with the marker view.
 */
package unnamed

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixledor.screentime.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.github.ybq.android.spinkit.SpinKitView

class UnlocksFragment : BaseFragment() {
    /**
     * Position 0..6 in timeLabels; it is also passed to UsageUtils.getDaysRange to pick the
     * queried time range.
     */
    var selectedIndex = 0
    /**
     * There are seven slots: 0 holds today's label and 1..6 are filled in onCreate with date
     * offsets -1..-6.
     */
    val timeLabels = arrayOfNulls<String>(7)
    private val entries = ArrayList<BarEntry>()
    /**
     * loadUnlockCounts fills this with eight three-hour totals (hours 0-2, 3-5, ..., 21-23); the
     * chart and marker read it by bar index.
     */
    val unlockCounts = ArrayList<Int>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_unlocks
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.unlock_title)
        viewModel.titleVisible.value = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 填充时间上下文标签数组（7格），用于日期相关显示
        timeLabels[0] = getString(R.string.today)
        // i runs from 5 down to 0, so slot 6 - i gets offset i - 6: i=5 fills slot 1 with -1, and
        // i=0 fills slot 6 with -6.
        for (i in 5 downTo 0) {
            timeLabels[6 - i] = UsageUtils.formatDateOffset(i - 6)
        }
        val args = arguments
        if (args != null) {
            // A caller can preselect a slot through this argument; if the key is missing, 0
            // (today) is kept.
            selectedIndex = args.getInt("PASS_FRAGMENT_INTERVAL", 0)
        }
    }
    
    override fun onViewCreated(view: View) {
        setupChart()
        // 为spinner添加点击事件来显示弹窗
        val spinner = view.findViewById<TextView>(R.id.spinner)
        spinner.setOnClickListener { showPopupMenu(it) }
        spinner.text = timeLabels[selectedIndex]
        
        // 延迟加载解锁数据
        val handler = Handler()
        // The first load is posted 300 ms later on this thread's looper instead of running inline.
        handler.postDelayed({
            loadUnlockCounts()
        }, 300) // 延迟300ms加载
    }
    
    /**
     * Builds a modal popup that lists all seven labels under the spinner; the click listener
     * receives this fragment so it can write selectedIndex and reload.
     */
    private fun showPopupMenu(view: View) {
        val context = context ?: return
        val window = ListPopupWindow(context)
        window.setAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1, timeLabels
            )
        )
        window.anchorView = view
        window.isModal = true
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setOnItemClickListener(SpinnerItemClickListener(window, this, view))
        window.show()
    }
    
    fun loadUnlockCounts() {
        // 显示加载状态
        showContent(false)
        
        // The usage query runs on the io scheduler and the bucketing and view updates run on the
        // main thread; the subscription is tracked in disposables.
        disposables.add(Observable.fromCallable { getUnlockEvents() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { events: List<UnlockEvent>? ->
                if (events != null) {
                    // Keys 0..22 are seeded with zero, so a bucket with no events still reads 0.
                    val arrays = SparseIntArray()
                    var i = 0
                    while (i < 23) {
                        arrays.append(i, 0)
                        i++
                    }
                    unlockCounts.clear()
                    for (i in events.indices) {
                        val time = UsageUtils.formatTime(events[i].timestamp)
                        // The first two characters of the formatted time are taken as the hour; a
                        // time starting "14" falls into the 12..14 range and increments key 12.
                        val currentHour = Integer.parseInt(time.substring(0, 2))
                        // 按3小时为一段统计解锁次数
                        when (currentHour) {
                            in 0..2 -> arrays.put(0, arrays[0] + 1)
                            in 3..5 -> arrays.put(3, arrays[3] + 1)
                            in 6..8 -> arrays.put(6, arrays[6] + 1)
                            in 9..11 -> arrays.put(9, arrays[9] + 1)
                            in 12..14 -> arrays.put(12, arrays[12] + 1)
                            in 15..17 -> arrays.put(15, arrays[15] + 1)
                            in 18..20 -> arrays.put(18, arrays[18] + 1)
                            in 21..23 -> arrays.put(21, arrays[21] + 1)
                        }
                    }
                    // The range 0..size() is 0..23 inclusive, and its multiples of 3 are keys 0,
                    // 3, ..., 21, so exactly eight counts are added in hour order.
                    for (j in 0..arrays.size()) {
                        if (j % 3 == 0) { // 每隔3，即每隔3个小时显示一次
                            unlockCounts.add(arrays[j])
                        }
                    }
                    // 更新图表数据
                    updateChartForIndex(0)
                    
                    val unlockView = view!!.findViewById<TextView>(R.id.unlocks)
                    // The total is the event count, which equals the sum of all buckets.
                    unlockView.text = "${events.size.toString()} ${getString(R.string.times)}"
                }
            }, UnlockErrorHandler)
        )
    }

    private fun updateChartForIndex(index: Int) {
        // Returns without drawing when the fragment has no view.
        val chart = view?.findViewById<BarChart>(R.id.mChart) ?: return
        
        val chartEntries = ArrayList<BarEntry>()
        // Bars sit at x = 0..7, one per bucket, so unlockCounts must hold at least eight values.
        for (i in 0..7) {
            chartEntries.add(BarEntry(i.toFloat(), unlockCounts[i].toFloat()))
        }
        
        // When data already exists, the first dataset's values are replaced, and both the data and
        // the chart are notified so axes and bars recompute.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set = chart.data.getDataSetByIndex(0) as BarDataSet
            set.values = chartEntries
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.invalidate()
            showContent(true)
        } else {
            // On the first load, builds a single dataset with fixed column colors, drawn values
            // turned off and highlighting disabled.
            val set = BarDataSet(chartEntries, "")
            set.setDrawValues(false)
            set.highLightColor = ContextCompat.getColor(requireContext(), R.color.home_chart_column_highlight_color)
            set.setColors(*intArrayOf(ContextCompat.getColor(requireContext(), R.color.home_chart_column_color)))
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.home_chart_column_color))
            data.barWidth = 0.25f
            chart.data = data
            data.isHighlightEnabled = false
            // At most six x units are visible at once, so the eight bars scroll horizontally.
            chart.setVisibleXRangeMaximum(6f)
            chart.animateY(200)
            chart.animateX(200)
            chart.invalidate()
            showContent(true)
        }
    }


    /**
     * 切换加载动画与内容的显示
     */
    private fun showContent(show: Boolean) {
        if (show) {
            // Each view is looked up and null-checked, so calls made without a view or with
            // missing ids change nothing.
            val loadingView = view?.findViewById<SpinKitView>(R.id.loading)
            if (loadingView != null) loadingView.visibility = View.GONE
            
            val contentView = view?.findViewById<LinearLayout>(R.id.content)
            if (contentView != null) contentView.visibility = View.VISIBLE
            
            val enableView = view?.findViewById<LinearLayout>(R.id.enable)
            if (enableView != null) enableView.visibility = View.VISIBLE
        } else {
            val loadingView = view?.findViewById<SpinKitView>(R.id.loading)
            if (loadingView != null) loadingView.visibility = View.VISIBLE
            
            val contentView = view?.findViewById<LinearLayout>(R.id.content)
            if (contentView != null) contentView.visibility = View.GONE
            
            val enableView = view?.findViewById<LinearLayout>(R.id.enable)
            if (enableView != null) enableView.visibility = View.GONE
        }
    }
    
    private fun setupChart() {
        // Static appearance: no bar shadows, no description, no pinch or grid background.
        var chart = view?.findViewById<BarChart>(R.id.mChart)
        if (chart != null) chart.setDrawBarShadow(false)
        if (chart != null) chart.setDrawValueAboveBar(true)
        
        if (chart != null) {
            val description = chart.description
            if (description != null) description.isEnabled = false
        }
        
        if (chart != null) chart.setPinchZoom(false)
        
        if (chart != null) chart.setDrawGridBackground(false)
        
        chart = view?.findViewById(R.id.mChart)
        // From here on the chart must exist, because the non-null assertion throws otherwise.
        val xAxisFormatter = DayAxisFormatter(chart!!)
        var xAxis = chart?.getXAxis()
        if (xAxis != null) xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        if (xAxis != null) xAxis.setDrawGridLines(false)
        if (xAxis != null) xAxis.setDrawAxisLine(false)
        // Granularity 1 keeps at most one label per integer x, that is, one per bar; the label
        // text comes from DayAxisFormatter.
        if (xAxis != null) xAxis.setGranularity(1f)
        if (xAxis != null) xAxis.setLabelCount(12)
        if (xAxis != null) xAxis.setValueFormatter(xAxisFormatter)
        if (xAxis != null) xAxis.textSize = 11f
        
        if (chart != null) chart.setDoubleTapToZoomEnabled(false)
        
        val leftAxis: YAxis = chart.axisLeft
        leftAxis.setLabelCount(3, false)
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        // The left axis starts at zero with three labels; the right axis and the legend are turned
        // off below.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(true)
        leftAxis.textSize = 11f
        
        if (chart != null) {
            val rightAxis = chart.axisRight
            if (rightAxis != null) rightAxis.isEnabled = false
        }
        if (chart != null) {
            var l = chart.legend
            if (l != null) l.isEnabled = false
        }
        // The marker looks up the bar's count in unlockCounts by its x value.
        val mv = ChartMarkerView(requireContext())
        mv.chartView = chart
        if (chart != null) {
            chart.marker = mv
        }
    }
    
    fun getUnlockEvents(): List<UnlockEvent>? {
        // Returns null once the fragment is detached; otherwise it returns the unlocks found in
        // the selected range.
        if (context == null) {
            return null
        }
        val list = ArrayList<UnlockEvent>()

        val ctx = requireContext()
        val usageStatsManager: UsageStatsManager = ctx.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val intervals = UsageUtils.getDaysRange(selectedIndex)

        // intervals[0] and intervals[1] are the begin and end times, in epoch milliseconds, passed
        // to queryEvents.
        val usageEvents = usageStatsManager.queryEvents(intervals[0], intervals[1])

        // A single Event object is refilled in place by each getNextEvent call.
        val event = UsageEvents.Event()
        var screenOnTime: Long = 0
        var isScreenOn = false

        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event)

            // An unlock is counted when a foreground event follows a background event more than
            // 1000 ms later. For example, background at 10000 and foreground at 10500 gives a gap
            // of 500 and is dropped, while foreground at 12000 gives 2000 and is kept. Either way
            // the pair is consumed.
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND && isScreenOn) {
                isScreenOn = false
                val unlockTime = event.timeStamp
                val timeDiff = unlockTime - screenOnTime
                if (timeDiff > 1000) { // 过滤连续解锁
                    list.add(UnlockEvent(unlockTime))
                }
            }
            if (event.eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) { // 切到后台
                screenOnTime = event.timeStamp
                isScreenOn = true
            }
        }
        // Newest events come first.
        list.sortWith(TimestampDescComparator)
        return list
    }

    inner class ChartMarkerView(context: Context) :
        MarkerView(context, R.layout.custom_marker_view) {
        private val contentText: TextView = findViewById(R.id.tvContent)

        override fun refreshContent(e: Entry?, highlight: Highlight) {
            if (e != null) {
                val index = e.x.toInt()
                // The bar's x value is used as an index into unlockCounts; the text is shown only
                // for a nonzero count in range, otherwise it is hidden.
                if (index < unlockCounts.size && unlockCounts[index] > 0) {
                    // Display unlock count information
                    contentText.text =
                        "${unlockCounts[index]} ${resources.getString(R.string.times)}"
                    contentText.visibility = View.VISIBLE
                } else {
                    contentText.visibility = View.GONE
                }
            }
            super.refreshContent(e, highlight)
        }

        override fun getOffset(): MPPointF {
            // Centers the marker horizontally and places it above the point; a 120-px-wide marker
            // is shifted by -60 on x and by its full height upward.
            return MPPointF(-(width / 2).toFloat(), (-height).toFloat())
        }
    }
}
