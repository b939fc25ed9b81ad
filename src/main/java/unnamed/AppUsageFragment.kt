/*
 * Lists apps with their foreground time, launch count and last use for a chosen period, built from
 * UsageStatsManager activity events. The period is held in durationIndex together with
 * selectedDate or rangeStart/rangeEnd. It is set in onCreate from arguments or by
 * DurationItemClickListener, and getQueryRange turns it into query millis. loadUsageData runs
 * loadUsage on an io thread, then copies the result into appItems on the main thread and updates
 * the total label. AppUsageAdapter reads durationIndex, selectedDate and totalTime from the
 * fragment at bind time, so these must match the loaded list.
 */
package unnamed

import android.app.AlertDialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixledor.screentime.R
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.github.ybq.android.spinkit.SpinKitView
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Callable

class AppUsageFragment : BaseFragment() {

    /**
     * Set in onViewCreated; the load callback notifies it, so every load path runs only after view
     * setup.
     */
    lateinit var detailsAdapter: AppUsageAdapter
    /**
     * Position in R.array.duration: 0 to 2 are fixed periods, 3 uses selectedDate, and any other
     * value uses rangeStart and rangeEnd.
     */
    var durationIndex = 0
    var selectedDate = Date()
    var rangeStart = Date()
    var rangeEnd = Date()
    /**
     * Sum of usageTime over the listed items of the last load. loadUsage writes it on the io
     * thread, and the adapter reads it as the 100% mark for progress bars.
     */
    var totalTime: Long = 0
    /**
     * 6 means no day was passed in; any other value selects a single day, e.g. 4 passes -2 to
     * getDateAfterDays.
     */
    var dayOffset: Int = 6
    /**
     * The adapter holds this same list, so loads replace its contents in place rather than
     * assigning a new list.
     */
    val appItems = ArrayList<UsageRecord>()
    /**
     * Created on first lookup and emptied in onDestroyView, so a recreated view never gets views
     * from the old one.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        updateActionBar()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.details_fragment
    }

    /**
     * Linear scan that returns the first record with an equal package name, or null. It runs for
     * every event, so the cost grows with apps times events.
     */
    fun findItemByPackage(items: List<UsageRecord>, packageName: String?): UsageRecord? {
        for (item in items) {
            if (item.packageName == packageName) return item
        }
        return null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = getArguments()

        if (arguments != null) {
            dayOffset = arguments.getInt("PASS_FRAGMENT_INTERVAL", 6)
            // Only a value other than the default switches to single-day mode; otherwise the
            // period stays at index 0.
            if (dayOffset != 6) {
                durationIndex = 3 // 设置Spinner为特定日期查询
                selectedDate = UsageUtils.getDateAfterDays(dayOffset - 6) // 计算所选日期
            }
        }
    }

    override fun onViewCreated(view: View) {
        (findCachedViewById(R.id.spinner) as TextView).setOnClickListener {
            showDurationPopup(it)
        }
        (findCachedViewById(R.id.sort) as ImageView).setOnClickListener {
            showSortDialog()
        }
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration((findCachedViewById(R.id.recyclerView) as RecyclerView).context, LinearLayout.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.details_item_divider, null))
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.addItemDecoration(dividerItemDecoration)
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.itemAnimator = DefaultItemAnimator()

        // The adapter keeps references to appItems and this fragment and reads the period and
        // totalTime at bind time.
        detailsAdapter = AppUsageAdapter(this, appItems)
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.adapter = detailsAdapter

        // 初始化 SwipeRefreshLayout
        val swipeRefreshLayout = findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?
        swipeRefreshLayout?.setOnRefreshListener {
            // 关闭刷新效果
            (findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.isRefreshing = false
        }

        // The first load starts 300 ms after setup through a Handler on this thread's looper. The
        // refresh listener above only clears its indicator and starts no load.
        Handler().postDelayed(Runnable {
            loadUsageData()
        }, 300)
    }

    /**
     * Does nothing without a context. The picked position goes to DurationItemClickListener, which
     * updates the period, relabels the spinner and reloads.
     */
    private fun showDurationPopup(v: View) {
        context?.let { ctx ->
            val popupWindow = ListPopupWindow(ctx)
            val items = resources.getStringArray(R.array.duration)
            popupWindow.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_list_item_1, items))
            popupWindow.setAnchorView(v)
            popupWindow.setModal(true)
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.setOnItemClickListener(DurationItemClickListener(ctx, popupWindow, this, v))
            popupWindow.show()
        }
    }

    // 缓存已查找的视图，视图不存在时返回 null
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so a view missing once is searched again on the next
        // call.
        var cached = viewCache!![id]
        if (cached == null) {
            // Before the view exists or after it is gone, this returns null without caching
            // anything.
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            viewCache!![id] = cached
        }
        return cached
    }

    /**
     * Runs off the main thread. Each RESUMED is paired with the next PAUSED of the same package;
     * sessions of 999 ms or less add neither time nor a launch. Resets and refills totalTime, one
     * load at a time.
     */
    @Synchronized
    fun loadUsage(sort: Int): List<UsageRecord> {
        // appList gets only the records that pass the filters below, while items holds every
        // package seen in the events.
        val appList = java.util.ArrayList<UsageRecord>()
        totalTime = 0
        context?.let { ctx ->
            val items = java.util.ArrayList<UsageRecord>()
            val usageStatsManager = ctx.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Open sessions: the first RESUMED time per package whose PAUSED has not arrived yet.
            val startMap = HashMap<String, Long>()
            // An entry lives only within one PAUSED step and is removed together with the start.
            val endMap = HashMap<String, UsageEventWrapper>()
            val range = getQueryRange()
            // The range comes from the current period fields, so they must be set before a load
            // starts.
            val usageEvents: UsageEvents = usageStatsManager.queryEvents(range[0], range[1])
            val usageEvent = UsageEvents.Event()
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(usageEvent)
                val event = usageEvent.eventType
                val time = usageEvent.timeStamp
                val pkgName = usageEvent.packageName

                if (event == UsageEvents.Event.ACTIVITY_RESUMED) {
                    // Every package with a RESUMED event gets a record, even if it never builds up
                    // time.
                    if (findItemByPackage(items, pkgName) == null) {
                        items.add(UsageRecord().apply {
                            packageName = pkgName
                        })
                    }
                    // A second RESUMED before a PAUSED keeps the earlier start. For example,
                    // RESUMED at 20,000, RESUMED at 21,000 and PAUSED at 25,000 count as one 5,000
                    // ms session.
                    if (!startMap.containsKey(pkgName)) {
                        startMap[pkgName] = time
                    }
                }
                if (event == UsageEvents.Event.ACTIVITY_PAUSED) {
                    // A PAUSED with no open start for that package is ignored.
                    if (startMap.size > 0 && startMap.containsKey(pkgName)) {
                        endMap[pkgName] = UsageEventWrapper(usageEvent)
                    }
                    if (startMap.containsKey(pkgName) && endMap.containsKey(pkgName)) {
                        val eventWrapper = endMap[pkgName]
                        val item = findItemByPackage(items, pkgName)
                        if (item != null) {
                            // lastTimeUsed moves even for short sessions: RESUMED at 10,000 and
                            // PAUSED at 10,500 give a diff of 500, which adds no time or launch
                            // but sets lastTimeUsed to 10,500.
                            item.lastTimeUsed = eventWrapper!!.timeStamp
                            val diff = eventWrapper.timeStamp - startMap[pkgName]!!
                            if (diff > 999) {
                                item.usageTime = item.usageTime + diff
                                item.launchCount = item.launchCount + 1
                            }
                        }
                        // Closing the session lets the next RESUMED start a new one.
                        startMap.remove(pkgName)
                        endMap.remove(pkgName)
                    }
                }
            }

            // Uninstalled apps are hidden unless the preference is off; the home screen app is
            // kept unless the preference is on.
            val uninst = UsageUtils.getBooleanPref(ctx, "HIDE_UNINSTALL_APP", true)
            val launcher = UsageUtils.getBooleanPref(ctx, "IGNORE_HOME_SCREEN", false)

            if (items.size > 0) {
                val pm = ctx.packageManager
                pm?.let {
                    for (item in items) {
                        // A record is listed only if it passes both preferences, is not the
                        // "android" package and has more than 999 ms in total. Only listed records
                        // add to totalTime.
                        if (!uninst || UsageUtils.isPackageInstalled(it, item.packageName)) {
                            if (!launcher || !UsageUtils.isDefaultLauncher(ctx, item.packageName)) {
                                if ("android" != item.packageName) {
                                    item.appName = UsageUtils.getShortAppName(it, item.packageName)
                                    if (item.usageTime > 999L) {
                                        totalTime += item.usageTime
                                        appList.add(item)
                                    }
                                }
                            }
                        }
                    }
                }

                val sorter: Comparator<UsageRecord>
                // 0, 1 and 2 match the stored sort preference. Any other value returns from
                // loadUsage with the list unsorted.
                when (sort) {
                    0 -> sorter = UsageTimeComparator
                    1 -> sorter = LastUsedComparator
                    2 -> sorter = LaunchCountComparator
                    else -> return appList
                }

                appList.sortWith(sorter)
            }
        }
        return appList
    }

    /**
     * true shows the list and the enable area and hides the spinner and refresh indicator; false
     * shows only the spinner.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            (findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.isRefreshing = false
            (findCachedViewById(R.id.loading) as SpinKitView?)?.visibility = View.GONE
            (findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.enable) as LinearLayout?)?.visibility = View.VISIBLE
        } else {
            (findCachedViewById(R.id.loading) as SpinKitView?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.swipe_refresh) as SwipeRefreshLayout?)?.visibility = View.GONE
            (findCachedViewById(R.id.enable) as LinearLayout?)?.visibility = View.GONE
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Every label ends with " - " because the callback appends the formatted total after it. Index
     * 1 spans offsets -6 to 0 and index 2 spans -29 to 0.
     */
    private fun getRangeLabel(): String {
        return when (durationIndex) {
            0 -> UsageUtils.formatDateOffset(0) + " - "
            1 -> UsageUtils.formatDateOffset(-6) + " ~ " + UsageUtils.formatDateOffset(0) + " - "
            2 -> UsageUtils.formatDateOffset(-29) + " ~ " + UsageUtils.formatDateOffset(0) + " - "
            3 -> UsageUtils.formatDate(selectedDate) + " - "
            else -> UsageUtils.formatDate(rangeStart) + " ~ " + UsageUtils.formatDate(rangeEnd) + " - "
        }
    }

    /**
     * Same index cases as getRangeLabel. Index 1 and 2 pass UsageRange.fromIndex(2) and (3) to
     * getRange; index 3 covers the whole selected day.
     */
    fun getQueryRange(): LongArray {
        if (durationIndex == 0) return UsageUtils.getDaysRange(0)
        if (durationIndex == 1) return UsageUtils.getRange(UsageRange.fromIndex(2))
        if (durationIndex == 2) return UsageUtils.getRange(UsageRange.fromIndex(3))
        return if (durationIndex == 3) UsageUtils.getDateRange(selectedDate)
        else UsageUtils.getRangeMillis(rangeStart, rangeEnd)
    }

    fun loadUsageData() {
        DateFormat.getDateInstance(DateFormat.LONG, Locale.FRANCE)
        totalTime = 0
        // Shows the spinner until the callback below switches back to the list.
        setLoadingState(false)

        // context!! is read on the io thread. If the fragment is detached by then, it throws and
        // only UsageErrorLogger runs, so the spinner stays shown.
        getDisposables().add(Observable.fromCallable(Callable<List<UsageRecord>> {
            loadUsage(UsageUtils.getIntPref(context!!, "PREF_LIST_SORT_USAGE", 0))
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
            .subscribe(object : Consumer<List<UsageRecord>> {
                override fun accept(items: List<UsageRecord>?) {
                    if (items != null) {
                        // Fills the list the adapter already holds and then notifies it.
                        appItems.clear()
                        appItems.addAll(items)
                        detailsAdapter.notifyDataSetChanged()

                        (findCachedViewById(R.id.unlocks) as TextView?)?.let {
                            // totalTime was written during loadUsage, before this callback runs on
                            // the main thread.
                            it.text = getRangeLabel() + UsageUtils.formatHoursMinutes(totalTime)
                        }
                    }
                    setLoadingState(true)
                }
            }, UsageErrorLogger))
    }

    /**
     * The chosen index is saved before the reload, because loadUsageData reads the sort order from
     * preferences.
     */
    private fun showSortDialog() {
        val ctx = context!!
        val selected = UsageUtils.getIntPref(ctx, "PREF_LIST_SORT_USAGE", 0)
        AlertDialog.Builder(ctx)
            .setTitle(R.string.sort)
            .setSingleChoiceItems(R.array.sort, selected) { dialog, i ->
                UsageUtils.setIntPref(context!!, "PREF_LIST_SORT_USAGE", i)
                loadUsageData()
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Runs from onResume. The cast has no null check, so the spinner view must exist by then.
     */
    fun updateActionBar() {
        getViewModel().title.setValue(getString(R.string.app_usage))
        getViewModel().titleVisible.setValue(true)
        (findCachedViewById(R.id.spinner) as TextView).let {
            // Spinner text follows durationIndex, which onCreate may have set to 3 from arguments.
            it.text = resources.getStringArray(R.array.duration)[durationIndex]
        }
    }

    /**
     * Binds appItems and reads the fragment's period fields for formatting, navigation and
     * progress, so rows must be rebound after those fields change.
     */
    class AppUsageAdapter(
        private val fragment: AppUsageFragment,
        private val appItems: ArrayList<UsageRecord>
    ) : RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppUsageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_app_usage, parent, false)
            return AppUsageViewHolder(view)
        }

        override fun onBindViewHolder(holder: AppUsageViewHolder, position: Int) {
            val item = appItems[position]
            holder.itemView.setOnClickListener { v: View? ->
                val bundle = Bundle()
                bundle.putString("PASS_FRAGMENT_PACKAGE", item.packageName)
                bundle.putInt("PASS_FRAGMENT_INTERVAL", fragment.durationIndex)
                // Day offset from today, plus 6. A selectedDate two days back gives round(-2.0) =
                // -2, then 4; rounding keeps a 23- or 25-hour day from changing the count.
                bundle.putInt("PASS_FRAGMENT_DAYOFFSET", 6 + Math.round((UsageUtils.getStartOfDay(fragment.selectedDate) - UsageUtils.getTodayStart()) / 86400000.0).toInt())
                val content = UsageUtils.formatDuration(item.usageTime) + " - " +
                        item.launchCount + " " + fragment.getString(R.string.times)
                bundle.putString("PASS_FRAGMENT_CONTENT", content)

                // Single-day periods open the day detail and 1 or 2 open the weekly detail. No tag
                // is set for other indexes.
                if (fragment.durationIndex == 0 || fragment.durationIndex == 3) {
                    fragment.getViewModel().navigationEvent.setValue(FragmentRequest(
                        "APP_USAGE_DETAIL_TAG",
                        bundle
                    ))
                } else if (fragment.durationIndex == 1 || fragment.durationIndex == 2) {
                    fragment.getViewModel().navigationEvent.setValue(FragmentRequest(
                        "APP_USAGE_DETAIL_WEEKLY_TAG",
                        bundle
                    ))
                }
            }
            holder.getNameView().text = item.appName
            // Single-day periods show only the time of last use; longer ones show date and time.
            if (fragment.durationIndex == 0 || fragment.durationIndex == 3) {
                holder.getUsageView().text = UsageUtils.formatTime(item.lastTimeUsed)
            } else {
                holder.getUsageView().text = UsageUtils.formatDateTime(item.lastTimeUsed)
            }
            holder.getTimeView().text = UsageUtils.formatDuration(
                item.usageTime
            ) + " - " + item.launchCount + " " + fragment.getString(
                R.string.times
            )
            if (fragment.totalTime > 0) {
                // Share of the total, truncated: 30 min of a 120 min total gives 25.
                holder.getProgressView().progress = (item.usageTime * 100 / fragment.totalTime).toInt()
            } else {
                holder.getProgressView().progress = 0
            }
            // Rows cannot be clicked for the custom range, matching the missing navigation branch
            // above.
            holder.itemView.isClickable = fragment.durationIndex != 4
            // Loads the app icon into the row without a fade, so a recycled row shows its new icon
            // at once.
            val loader = Glide.with(fragment.context!!)
            val request = loader.load(
                UsageUtils.getAppIcon(
                    fragment.context!!,
                    item.packageName
                )
            )
            request.apply(RequestOptions().dontAnimate())
            request.into(holder.getIconView())
        }

        override fun getItemCount(): Int {
            return appItems.size
        }

        /**
         * Looks up the row's child views once per holder so rebinding does not search again.
         */
        inner class AppUsageViewHolder(itemView: View) : RecyclerView.ViewHolder(
            itemView
        ) {
            private val appNameView: TextView = itemView.findViewById(R.id.app_name)
            private val appUsageView: TextView = itemView.findViewById(R.id.app_usage)
            private val appTimeView: TextView = itemView.findViewById(R.id.app_time)
            private val appIconView: ImageView = itemView.findViewById(R.id.app_image)
            private val appProgressView: ProgressBar = itemView.findViewById(R.id.progressBar)
            fun getNameView(): TextView {
                return appNameView
            }

            fun getUsageView(): TextView {
                return appUsageView
            }

            fun getTimeView(): TextView {
                return appTimeView
            }

            fun getIconView(): ImageView {
                return appIconView
            }

            fun getProgressView(): ProgressBar {
                return appProgressView
            }
        }
    }
}
