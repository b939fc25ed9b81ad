package unnamed

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.ixledor.customview.SwitchButton
import com.ixledor.screentime.R
import com.ixledor.screentime.service.ScreenTimeService
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.MPPointF
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import info.hoang8f.android.segmented.SegmentedGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Home screen for the usage tracker. It loads seven days of usage off the main thread into
 * dailyStats, draws a pie chart of the selected day's apps and a bar chart of the week, and keeps
 * the screen-time, downtime and app-limit switches in step with their stored preferences. Taps on
 * a bar's marker change the selected day, which redraws the pie chart or the unlock count.
 */
class HomeFragment : BaseFragment() {

    /**
     * Listener for the Cancel button of the notification-access dialog. It does nothing, and the
     * dialog still closes because AlertDialog dismisses itself on any button click.
     */
    companion object  NoOpDialogClickListener : DialogInterface.OnClickListener{
        override fun onClick(di: DialogInterface, i: Int) { }
    }

     /**
      * Consumer for clearOldData's result. That call is run only for its side effect, so its Unit
      * value is ignored.
      */
     object NoOpCompletionConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {

        }
    }

    /**
     * Only logs the failure. The cleanup stream then ends, and nothing on screen depends on it.
     */
    object ClearDataErrorHandler: Consumer<Throwable> {
        override fun accept(e: Throwable) {
            UsageUtils.logDebug("clear old data error")
        }
    }

    /**
     * Only logs the failure. Because the spinner is hidden only on the success path of
     * loadUnlockCount, an error here leaves the loading screen showing.
     */
    object UsageErrorHandler: Consumer<Throwable>{
        override fun accept(e: Throwable) {
            UsageUtils.logDebug("callGetDailyUsage error = $e")
        }
    }

    /**
     * Only logs the failure. The notification count keeps whatever text the layout gave it.
     */
    object NotificationErrorHandler:Consumer<Throwable>{
        override fun accept(e: Throwable) {
            UsageUtils.logDebug("callGetNotifications error : ${e.message}")
        }
    }

    /**
     * Assigned in onViewCreated. tryShowInterstitialAd reads it, and is reached only from this
     * ad's own listener, which runs after the assignment.
     */
    private lateinit var mPublisherInterstitialAd: InterstitialAd
    /**
     * Bar chart mode: 0 plots daily usage time and 1 plots unlock counts. The radio buttons set
     * it. drawBarChart, the marker and the left-axis formatter each read it when they run, so the
     * next redraw follows a change.
     */
    private var chartMode = 0
    /**
     * Created on first lookup. It can hold null for an id that was missing; such an entry is
     * looked up again next time instead of being trusted.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Seven entries once loaded: index 0 is six days ago and index 6 is today. It is empty until
     * loadUnlockCount delivers, and only the main thread replaces it.
     */
    private val dailyStats = ArrayList<DailyUsageStats>()
    /**
     * Index into dailyStats of the day the pie chart shows. It is passed unchanged as the interval
     * to the details screen.
     */
    private var selectedDayIndex = 6
    /**
     * Index of the day last picked in unlock mode. The unlocks screen gets it as an offset, 6
     * minus the index.
     */
    private var selectedUnlockIndex = 6

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed layout, so they must not be returned once a new
        // view is created. The new view starts empty, so the week is loaded again for it, with
        // today selected as the reload draws it.
        clearViewCache()
        dailyStats.clear()
        selectedDayIndex = 6
        selectedUnlockIndex = 6
    }

    override fun onResume() {
        super.onResume()
        viewModel.title.value = getString(R.string.app_name)
        viewModel.titleVisible.value = false
        // The week is loaded once per view; later resumes reuse the stats already held.
        if(dailyStats.isEmpty()){
            loadUnlockCount()
            loadNotificationCount()
        }
    }

    /**
     * Linear scan that returns the first record whose package name matches, or null.
     * queryDailyUsage calls it for every resume and pause event, so the cost grows with both the
     * number of events and the number of distinct apps.
     */
    fun findAppUsage(list: List<UsageRecord>, packageName:String):UsageRecord? {
        for (usage in list){
            if(usage.packageName == packageName)
                return usage
        }
        return null
    }

    /**
     * Brings the switches and content in line with the stored flags. SCREEN_TIME defaults to true,
     * and DOWNTIME and APP_LIMITS default to false. The tracking service runs only when screen
     * time is on and usage-stats access is granted; otherwise it is stopped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()
        val isEnabled: Boolean = UsageUtils.getBooleanPref(context, "SCREEN_TIME", true)
        val button = requireView().findViewById<SwitchButton>(ResourceIds2.screenTimeCheck)
        button.setChecked(isEnabled)
        setContentVisible(isEnabled)
        if (isEnabled && UsageUtils.hasUsageStatsPermission(requireContext())) {
            // From API 26 a service started while the app may be in the background has to be
            // started as a foreground service, so startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= 26) {
                requireContext().startForegroundService(Intent(context, ScreenTimeService::class.java))
            } else
                requireContext().startService(Intent(context, ScreenTimeService::class.java))
        } else {
            requireContext().stopService(Intent(context, ScreenTimeService::class.java))
        }
        val booleanPref: Boolean = UsageUtils.getBooleanPref(requireContext(), "DOWNTIME", false)
        requireView().findViewById<SwitchButton>(ResourceIds2.downtimeCheck).setChecked(booleanPref)
        val isApplimits: Boolean = UsageUtils.getBooleanPref(requireContext(), "APP_LIMITS", false)
        requireView().findViewById<SwitchButton>(ResourceIds2.appLimitsCheck).setChecked(isApplimits)
    }

    /**
     * Wires every row and control of the home layout. This runs once per created view, so the
     * listeners always refer to the current view's widgets.
     */
    override fun onViewCreated(view: View) {
        // The pie chart opens the details screen for the day it currently shows, sending the
        // dailyStats index (6 for today).
        requireView().findViewById<PieChart>(ResourceIds2.pieChart).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("PASS_FRAGMENT_INTERVAL", selectedDayIndex)
            viewModel.navigationEvent.value = FragmentRequest("DETAILS_TAG", bundle)
        }
        requireView().findViewById<RelativeLayout>(ResourceIds2.settingsContainer).setOnClickListener {
            viewModel.fragmentTag.value = "SETTING_TAG"
        }

        requireView().findViewById<RelativeLayout>(ResourceIds2.downtimeContainer).setOnClickListener {
            viewModel.fragmentTag.value = "DOWNTIME_TAG"
        }

        requireView().findViewById<RelativeLayout>(ResourceIds2.appLimitsContainer).setOnClickListener {
            viewModel.fragmentTag.value = "APP_LIMITS_TAG"
        }
        requireView().findViewById<LinearLayout>(ResourceIds2.unlocks_container).setOnClickListener {
            val bundle = Bundle()
            // Converts the chart index to a day offset. Index 6 (today) becomes 0, and index 2
            // becomes 4, meaning four days back.
            bundle.putInt("PASS_FRAGMENT_INTERVAL", 6 - selectedUnlockIndex)
            viewModel.navigationEvent.value = FragmentRequest("UNLOCKS_TAG", bundle)
        }
        requireView().findViewById<RelativeLayout>(ResourceIds2.aboutContainer).setOnClickListener {
            viewModel.fragmentTag.value = "ABOUT_TAG"
        }
        requireView().findViewById<LinearLayout>(ResourceIds2.notifications_container).setOnClickListener {
            val ctx = requireContext()
            // The notification screen is opened only when listener access is granted; otherwise
            // the user is asked to grant it.
            if (UsageUtils.isNotificationListenerEnabled(ctx))
                viewModel.fragmentTag.value = "NOTIFICATION_TAG"
            else
                showNotificationAccessDialog()
        }
        // Flips the stored SCREEN_TIME flag and mirrors the new value on the switch, the service
        // and the content. For example, a stored true becomes false, the service is stopped and
        // all content below the row is hidden.
        requireView().findViewById<RelativeLayout>(ResourceIds2.screenTimeContainer).setOnClickListener {
            val isEnable: Boolean = UsageUtils.getBooleanPref(requireContext(), "SCREEN_TIME", true)
            UsageUtils.setBooleanPref(requireContext(), "SCREEN_TIME", !isEnable)
            requireView().findViewById<SwitchButton>(ResourceIds2.screenTimeCheck).setChecked(!isEnable)
            if (isEnable) {
                requireContext().stopService(Intent(requireContext(), ScreenTimeService::class.java))
            } else {
                requireContext().startService(Intent(requireContext(), ScreenTimeService::class.java))
            }
            setContentVisible(!isEnable)
        }
        // Each change of the switch is stored and then announced with the settings action, so the
        // preference is already written when the action is sent.
        requireView().findViewById<SwitchButton>(ResourceIds2.downtimeCheck).setOnCheckedChangeListener { view, b ->
            UsageUtils.setBooleanPref(requireContext(), "DOWNTIME", b)
            UsageUtils.sendAction(context, "com.ixledor.screentime.settings")
        }
        // Clicks on the switch itself are given a listener that does nothing; the state change is
        // handled only by the checked-change listener above.
        requireView().findViewById<SwitchButton>(ResourceIds2.downtimeCheck).setOnClickListener(DowntimeNoOpClickListener)
        requireView().findViewById<SwitchButton>(ResourceIds2.appLimitsCheck).setOnCheckedChangeListener { view, b ->
            UsageUtils.setBooleanPref(requireContext(), "APP_LIMITS", b)
            UsageUtils.sendAction(context, "com.ixledor.screentime.settings")
        }
        requireView().findViewById<SwitchButton>(ResourceIds2.appLimitsCheck).setOnClickListener(AppLimitsNoOpClickListener)
        requireView().findViewById<RelativeLayout>(ResourceIds2.donateContainer).setOnClickListener {
            viewModel.donateEvent.call()
        }

        // Switching mode reuses the existing bar data set and only replaces its values, so the
        // chart keeps its styling.
        requireView().findViewById<RadioButton>(ResourceIds2.usageTime).setOnClickListener {
            chartMode = 0
            drawBarChart()
        }
        requireView().findViewById<RadioButton>(ResourceIds2.unlockDevice).setOnClickListener {
            chartMode = 1
            drawBarChart()
        }
        // A new interstitial is built for each view. Its listener shows the ad only if it finishes
        // loading while the loading spinner is still visible, so an ad never appears over content
        // that is already showing.
        mPublisherInterstitialAd = InterstitialAd(context).apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
            adListener = object: AdListener(){
                override fun onAdClosed() {

                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Show the ad only while the loading screen is still displayed
                    val loading = findCachedViewById(ResourceIds2.loading) as SpinKitView?
                    if(loading!=null && loading.visibility == View.VISIBLE) {
                        tryShowInterstitialAd()
                    }

                }
            }
        }
        // Loads an ad only for non-premium users, and only when more than 300 seconds have passed
        // since the TIME_OPEN_APP value, compared in epoch seconds. For example, with a stored
        // 1000, a current time of 1301 loads an ad and 1300 does not. With no value stored, the
        // default 0 always passes.
        if (!UsageUtils.isPremium(requireContext()) && (System.currentTimeMillis() / 1000).toInt() - UsageUtils.getIntPref(requireContext(), "TIME_OPEN_APP", 0) > 300) {
            mPublisherInterstitialAd.loadAd(
                AdRequest.Builder().build())
        }
    }

    /**
     * Old notification data is cleared once for each fragment instance, not for each view it
     * creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearOldData()
    }

    // Returns the view with the given id from the fragment's root, remembered until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // Returns null while no view exists, for example before onViewCreated or after
        // onDestroyView, and leaves the cache unchanged in that case.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Builds one day's per-app usage from raw foreground events. Each app's first resume is paired
     * with its next pause; spans over 999 ms add to totalTime and openCount. Offsets follow
     * getDaysRange, and reloadWeekData treats offset 0 as today. Without a context it returns
     * empty stats with zero totals.
     */
    fun queryDailyUsage(dayOffset: Int): DailyUsageStats {
        val usageStatsList = ArrayList<UsageRecord>()
        val ctx = context ?: return DailyUsageStats(usageStatsList, 0L, 0)
        val usageRecords = ArrayList<UsageRecord>()
        val usageStatsManager = ctx.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val mprevForeStat = HashMap<String, Long>()
        val mapEvent = HashMap<String, UsageEventWrapper>()
        val compareDay = UsageUtils.getDaysRange(dayOffset)

        val queryUsageEvents = usageStatsManager.queryEvents(
            compareDay[0], compareDay[1])
        var lastUseTime: Long = 0
        val event = UsageEvents.Event()
        var backgroundTransition: Boolean = false
        var sessions: Int = 0
        while (queryUsageEvents.hasNextEvent()) {
            queryUsageEvents.getNextEvent(event)
            val type = event.eventType
            val timeStamp = event.timeStamp
            val pkg = event.packageName
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // A record is created on an app's first resume even if the app never pauses. It
                // then stays at zero time and is dropped by the 999 ms filter below.
                if (findAppUsage(usageRecords, pkg) == null) {
                    val usageRecord = UsageRecord()
                    usageRecord.setPackageName(pkg)
                    usageRecords.add(usageRecord)
                }
                // Only the earliest resume is kept until a pause arrives. Repeated resumes without
                // a pause therefore measure from the first one.
                if (!mprevForeStat.containsKey(pkg))
                    mprevForeStat[pkg] = timeStamp
                // A return to the foreground more than a second after the last pause counts as a new session
                if (backgroundTransition) {
                    // The gap is measured from the most recent pause of any app. For example, a
                    // pause at 20000 followed by a resume at 20600 continues the session, while a
                    // resume at 21500 counts a new one. The first resume in the range is never
                    // counted, because the flag starts false.
                    if (event.timeStamp - lastUseTime > 1000) {
                        sessions += 1
                    }
                    backgroundTransition = false
                }
            }
            if(type == UsageEvents.Event.ACTIVITY_PAUSED){
                // The pause is recorded only for a package with an open start. The block just
                // below consumes it at once, so mapEvent holds at most this one entry between
                // events.
                if(mprevForeStat.size>0 && mprevForeStat.containsKey(pkg)) {
                    mapEvent[pkg] = UsageEventWrapper(event)
                }
                lastUseTime = event.timeStamp
                if (mprevForeStat.containsKey(pkg) && mapEvent.containsKey(pkg)) {
                    val wrapper: UsageEventWrapper? = mapEvent[pkg]
                    val usageRecord: UsageRecord? = findAppUsage(usageRecords, pkg)
                    if(usageRecord!=null){
                        usageRecord.addTime(wrapper!!.time)
                        // Worked example: a resume at 10000 and a pause at 12500 give 2500 ms,
                        // which is added along with one open. A pause at 10800 gives 800 ms, which
                        // is discarded, but the start is still cleared below.
                        val runTime: Long = wrapper.time - mprevForeStat[pkg]!!
                        if (runTime > 999) {
                            usageRecord.setTotalTime(usageRecord.totalTime + runTime)
                            usageRecord.setOpenCount(usageRecord.openCount+1)
                        }
                    }
                    mprevForeStat.remove(pkg)
                    mapEvent.remove(pkg)
                }
                // Any pause arms the session check, even one from a package with no open start.
                backgroundTransition = true
            }
        }

        // Uninstalled apps are hidden by default, and the home launcher is kept unless
        // IGNORE_HOME_SCREEN is set. The "android" package is always skipped. Only apps with more
        // than 999 ms are listed, and the day total sums exactly those apps.
        val skipUninstalledApp = UsageUtils.getBooleanPref(ctx,"HIDE_UNINSTALL_APP",true)
        val skipLaunchApp = UsageUtils.getBooleanPref(ctx, "IGNORE_HOME_SCREEN",false)
        var mTotalUsage = 0L
        if(usageRecords.size>0) {
            val packageManager = ctx.packageManager
            for(usageRecord in usageRecords){
                if(skipUninstalledApp){
                    if(!UsageUtils.isPackageInstalled(packageManager,usageRecord.packageName)){
                        continue
                    }
                }
                if(skipLaunchApp){
                    if(UsageUtils.isDefaultLauncher(ctx,usageRecord.packageName)){
                        continue
                    }
                }
                if(usageRecord.packageName == "android"){
                    continue
                }
                usageRecord.setAppName(UsageUtils.getShortAppName(packageManager,usageRecord.packageName))
                if(usageRecord.totalTime>999){
                    mTotalUsage += usageRecord.totalTime
                    usageStatsList.add(usageRecord)
                }
            }
            // Sorted longest first; drawPieChart relies on the first app being the largest.
            usageStatsList.sortWith(UsageDescComparator)
        }
        return DailyUsageStats(usageStatsList, mTotalUsage, sessions)
    }


    /**
     * Turns one day's sorted app list into at most five named slices plus an "Others" slice. An
     * app gets its own slice when it takes more than 3% of the total. If even the largest app is
     * at 3% or less, app values are scaled by 6 instead, so small apps still show as slices.
     */
    private fun drawPieChart(dayOffset: Int) {
        val context = requireContext()
        val packageManager = context.packageManager
        val labels = ArrayList<String>()
        val vals = ArrayList<Long>()
        val total = dailyStats[dayOffset].totalUsage
        if(dailyStats[dayOffset].apps.isNotEmpty()) {
            val maxApps = dailyStats[dayOffset].apps.first().totalTime
            // Example: with a total of 1000, a top app of 400 is 40%, so this branch is used. A
            // top app of 30 is exactly 3%, which fails the strict test and uses the scaled branch.
            if (maxApps * 100 / total > 3 || vals.size != 0) {
                var tempTotal = 0L
                for (app in dailyStats[dayOffset].apps) {
                    // Example with a total of 1000 and apps of 500, 300, 150 and 30: the first
                    // three get slices. The app of 30 is not above 3%, so the remainder of 50 (5%)
                    // becomes Others and the loop stops. Once five slices exist, the next app also
                    // lands here.
                    if ((app.totalTime) * 100 / total > 3 && vals.size < 5) {
                        val name: String = UsageUtils.getShortAppName(packageManager, app.packageName)
                        labels.add(name.trim())
                        vals.add(app.totalTime)
                        tempTotal += app.totalTime
                    } else {
                        val delta = total - tempTotal
                        // A remainder of 3% or less is skipped once there are at least three
                        // slices. Later apps are no larger, so they reach this same test and the
                        // chart ends with no Others slice. Example: apps of 500, 300 and 180 out
                        // of 1000 leave 20, which is skipped.
                        if (delta * 100 / total <= 3 && vals.size >= 3) {
                            continue
                        }
                        labels.add(getString(R.string.others))
                        vals.add(delta)
                        break
                    }
                }
            } else {
                // Even the largest app is a tiny share: scale app values by 6 so their slices stay visible
                var tempTotal = 0L
                for (app in dailyStats[dayOffset].apps) {
                    // Apps with at least 0.5% of the real total qualify here. Example: with a
                    // total of 10000, an app of 300 gives 18 and enters as 1800, while an app of
                    // 40 gives 2 and ends the list.
                    if ((app.totalTime) * 600 / total >= 3 && vals.size < 5) {
                        val name: String = UsageUtils.getShortAppName(packageManager, app.packageName)
                        labels.add(name.trim())
                        vals.add(app.totalTime * 6)
                        tempTotal += app.totalTime * 6
                    } else {
                        labels.add(getString(R.string.others))
                        // Others is the real total minus the scaled values, so listed slices show
                        // about six times their true share against it; none is left when the
                        // scaled values pass the total.
                        vals.add(maxOf(total - tempTotal, 0L))
                        break
                    }
                }
            }
        }
        // With no apps the entry lists stay empty, so the chart shows only its center text with
        // the day's total.
        val pieChart = findCachedViewById(ResourceIds2.pieChart) as PieChart?
        pieChart?.let { chart ->
            val entries = ArrayList<PieEntry>()
            for (i in vals.indices) {
                entries.add(PieEntry(vals[i].toFloat(), labels[i]))
            }
            val dataSet = PieDataSet(entries, "")
            val colors = ArrayList<Int>()
            colors.add(Color.rgb(239, 75, 66))
            colors.add(Color.rgb(234, 197, 93))
            colors.add(Color.rgb(89, 181, 114))
            colors.add(Color.rgb(70, 135, 230))
            colors.add(Color.rgb(200, 121, 178))
            colors.add(Color.rgb(192, 255, 140))
            chart.description.isEnabled = false
            chart.legend.isEnabled = false
            dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.colors = colors
            dataSet.setDrawValues(false)
            dataSet.sliceSpace = 0.15F
            dataSet.selectionShift = 0.0F
            dataSet.valueTextSize = 10F
            dataSet.valueLineColor = 0
            val data = PieData(dataSet)
            // Values are drawn as percentages of the slice sum, which in the scaled branch differs
            // from the real day total.
            data.setValueFormatter(PercentFormatter())
            chart.data = data
            chart.setTouchEnabled(false)
            chart.setUsePercentValues(true)
            chart.isRotationEnabled = true
            chart.holeRadius =96F
            // Index 6 is today; other indices become -6..-1 for formatDateOffset.
            val text1 = if(dayOffset == 6) getString(R.string.today) else UsageUtils.formatDateOffset(dayOffset - 6)
            val s1 = SpannableStringBuilder(text1)
            val text2 = UsageUtils.formatHoursMinutes(total)
            val s = SpannableStringBuilder(text2)
            val typefaceLight = CustomTypefaceSpan("",ResourcesCompat.getFont(requireContext(),R.font.roboto_light)!!)
            val typefaceMedium = CustomTypefaceSpan("",ResourcesCompat.getFont(
                requireContext(),
                R.font.roboto_medium)!!
            )
            s1.setSpan(typefaceLight,0,s1.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            s.setSpan(typefaceMedium,0,s.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val common_text_size = resources.getDimensionPixelSize(R.dimen.common_text_size)
            s.setSpan(AbsoluteSizeSpan(common_text_size,true),0,s.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val summary_text_size = resources.getDimensionPixelSize(R.dimen.summary_text_size)
            s1.setSpan(AbsoluteSizeSpan(summary_text_size,true),0,s1.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            s1.setSpan(ForegroundColorSpan(Color.GRAY),0,s1.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            s.setSpan(ForegroundColorSpan(Color.BLACK),0,s.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // The center text puts the bold, larger duration above the smaller grey day label;
            // each part carries its own spans.
            val sb = s.append("\n").append(s1)
            chart.centerText = sb
            chart.setDrawEntryLabels(true)
            chart.setEntryLabelColor(Color.DKGRAY)
            chart.setEntryLabelTextSize(10F)
            chart.setDrawMarkers(true)
            chart.setExtraLeftOffset(35F)
            chart.setExtraRightOffset(35F)
            chart.invalidate()
        }
    }

    /**
     * The marker uses this to record the day the pie chart now shows. Later taps on the pie chart
     * send it on.
     */
    fun setSelectedDayIndex(index:Int){
        this.selectedDayIndex = index
    }

    /**
     * Set by the marker in unlock mode; the unlocks row converts it to an offset.
     */
    fun setSelectedUnlockIndex(index: Int){
        this.selectedUnlockIndex = index
    }

    fun getSelectedDayIndex(): Int {
        return selectedDayIndex
    }

    fun getSelectedUnlockIndex(): Int {
        return selectedUnlockIndex
    }

    /**
     * Shows or hides everything below the screen-time row in one step. Each view is looked up
     * through the cache, and a missing view is skipped. The early return on a missing segmented
     * group is the last step, so no other view is left unchanged by it.
     */
    private fun setContentVisible(show: Boolean) {
        val visible = if (show) View.VISIBLE else View.GONE
        val pieChartContainer = findCachedViewById(ResourceIds2.pieChartContainer) as RelativeLayout?
        pieChartContainer?.visibility = visible


        val unlockContainer = findCachedViewById(ResourceIds2.extrasContainer) as LinearLayout?
        unlockContainer?.visibility = visible

        findCachedViewById(ResourceIds2.mainDivider)?.visibility = visible

        findCachedViewById(ResourceIds2.settingDivider)?.visibility = visible

        (findCachedViewById(ResourceIds2.downtimeContainer) as RelativeLayout?)?.visibility = visible
        (findCachedViewById(ResourceIds2.appLimitsContainer) as RelativeLayout?)?.visibility = visible

        (findCachedViewById(ResourceIds2.settingsDonateAboutContainer) as LinearLayout?)?.visibility = visible

        findCachedViewById(ResourceIds2.screenTimeDivider)?.visibility = visible


        (findCachedViewById(ResourceIds2.mChartContainer) as RelativeLayout?)?.visibility = visible


        val group = findCachedViewById(ResourceIds2.segmented) as SegmentedGroup?
            ?: return
        group.visibility = visible
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Asks for notification-listener access. OK shows a hint and opens the system screen where
     * that access is granted; Cancel only closes the dialog.
     */
    private fun showNotificationAccessDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.notification_access))
        builder.setMessage(getString(R.string.notification_access_sum))
        builder.setPositiveButton(getString(android.R.string.ok)) {_, _ ->
            Toast.makeText(
                requireContext(),
                getString(R.string.grant_permission_guide),
                Toast.LENGTH_LONG
            ).show()
            // Opened by action string, so it depends only on the system handling this settings
            // action.
            startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
        builder.setNegativeButton(
            getString(android.R.string.cancel),
            NoOpDialogClickListener
        )
        val dialog = builder.create()
        dialog.window?.attributes?.windowAnimations = R.style.DialogTheme
        dialog.show()
    }

    /**
     * The cleanup runs on a new thread chosen by subscribeOn. The first observeOn is followed by a
     * move to the main thread, which is where the result is handled. An exception thrown inside
     * the callable, including from requireContext after the fragment is detached, goes to
     * ClearDataErrorHandler.
     */
    fun clearOldData(){
        disposables.add(Observable.fromCallable {
            NotificationRepository.getInstance(requireContext()).clearOldData()
        }.observeOn(Schedulers.io())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NoOpCompletionConsumer,
                ClearDataErrorHandler
            ))
    }

      /**
       * Loads the whole week on the io scheduler and delivers it 1500 ms later on the main thread.
       * The success handler fills dailyStats and draws both charts with today selected.
       */
      fun loadUnlockCount(){
        disposables.add(Observable.fromCallable {
            reloadWeekData()
        }.subscribeOn(Schedulers.io())
            .delay(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The week is swapped in on the main thread, which alone reads and changes it.
                dailyStats.clear()
                dailyStats.addAll(it)
                // Reads dailyStats[6], so it relies on reloadWeekData having returned all seven days.
                drawPieChart(6)
                drawBarChart()
                (findCachedViewById(ResourceIds2.unlock_number) as TextView?)?.text = dailyStats[6].unlockCount.toString()
                // Hiding the spinner also stops onAdLoaded from showing an ad that finishes
                // loading later, because that listener checks the spinner's visibility.
                val loading = requireView().findViewById<SpinKitView>(ResourceIds2.loading)
                loading.visibility = View.GONE
                val content = requireView().findViewById<LinearLayout>(ResourceIds2.content)
                content.visibility = View.VISIBLE
                // Ads are enabled only after the content is visible.
                viewModel.adsEnabled.value = true
            },
                UsageErrorHandler
            ))
    }

    /**
     * Shows the size of the list returned by getNotifications(0). When KEEP_TRACK is off (it
     * defaults to on) or no context is attached, it shows "0". A null result leaves the text as it
     * was.
     */
    fun loadNotificationCount(){
        disposables.add(
            NotificationRepository.getInstance(requireContext()).getNotifications(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it!=null){
                        if (context!=null && UsageUtils.getBooleanPref(requireContext(), "KEEP_TRACK", true)){
                            (findCachedViewById(ResourceIds2.notifications_number) as TextView?)?.text = it.size.toString()
                        }
                        else{
                            (findCachedViewById(ResourceIds2.notifications_number) as TextView?)?.text = "0"
                        }
                    }
                },
                    NotificationErrorHandler
                ))
    }

    /**
     * Runs seven event queries in a row. It is called only from the io thread set up by
     * loadUnlockCount.
     */
    private fun reloadWeekData(): List<DailyUsageStats> {
        val week = ArrayList<DailyUsageStats>()
        // Filled oldest first: week[i] holds offset 6 - i, so index 6 is offset 0, which the
        // charts label as today.
        for(i in 6 downTo 0){
            week.add(queryDailyUsage(i))
        }
        return week
    }

    /**
     * Plots seven bars, one per dailyStats index, as usage time or unlock count depending on
     * chartMode. The first call creates the data set with its colors, width and animation. Later
     * calls swap the values into that same set, so styling stays and nothing animates again.
     */
    private fun drawBarChart() {
        if(context == null) return
        val chart = findCachedViewById(ResourceIds2.mChart) as BarChart?
        chart?.let {
            it.setDrawBarShadow(false)
            it.setDrawValueAboveBar(true)
            it.description.isEnabled = false
            it.setPinchZoom(false)
            it.setDrawGridBackground(false)
            val days = ArrayList<String>()
            // Labels for x 0..5 come from formatDateOffset(-6..-1); x 6 is today.
            for(i in 0..5){
                val day = UsageUtils.formatDateOffset(i - 6)
                days.add(day)
            }
            days.add(getString(R.string.today))

            // The label list is built in the same order as dailyStats, so bar x and label index
            // match.
            val formatter = DayLabelFormatter(days)

            val xAxis = it.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(false)
            xAxis.granularity = 1F
            xAxis.setLabelCount(10)
            xAxis.textSize = 11F
            xAxis.valueFormatter = formatter

            it.setDoubleTapToZoomEnabled(false)
            val leftAxis = it.axisLeft
            // This formatter reads chartMode each time it formats, so the axis labels follow the
            // current mode after a redraw.
            leftAxis.valueFormatter = DayAxisValueFormatter()
            leftAxis.setLabelCount(3, false)
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            leftAxis.axisMinimum = 0F
            leftAxis.setDrawZeroLine(true)
            leftAxis.textSize = 11F

            val rightAxis = it.axisRight
            rightAxis.isEnabled = false

            val l = it.legend
            l.isEnabled = false

            it.setDragEnabled(false)
            // Selecting a bar refreshes this marker, which also changes the selected day; see
            // DayMarkerView.
            val marker = DayMarkerView(requireContext())
            marker.setChartView(it)
            it.marker = marker

            val yVals = ArrayList<BarEntry>()
            for(i in 0..6){
                // Before the week has loaded, dailyStats is empty and no bars are added.
                if(i>=dailyStats.size){
                    continue
                }
                val f: Float = i.toFloat()
                val total = if(chartMode == 0) dailyStats[i].totalUsage.toFloat() else dailyStats[i].unlockCount.toFloat()
                yVals.add(BarEntry(f, total))
            }
            if (it.data != null &&
                (it.data as BarData).dataSetCount > 0){
                val set1 = it.data!!.getDataSetByIndex(0) as BarDataSet
                set1.values = yVals
                (it.data as BarData).notifyDataChanged()
                it.notifyDataSetChanged()
            }else{
                val set1 = BarDataSet(yVals, "")
                set1.setDrawValues(false)
                set1.highLightColor = ContextCompat.getColor(requireContext(),
                    R.color.home_chart_column_highlight_color
                )
                set1.setColors(ContextCompat.getColor(requireContext(),
                    R.color.home_chart_column_color
                ))
                val dataSets = ArrayList<IBarDataSet>()
                dataSets.add(set1)
                val data = BarData(dataSets)
                data.setValueTextSize(11F)
                data.setValueTextColor(ContextCompat.getColor(requireContext(),
                    R.color.home_chart_column_color))
                data.barWidth = 0.35F
                it.data = data
                data.setDrawValues(false)
                // Eight units of range keep all seven bars, from x 0 to 6, in view, and dragging
                // is off.
                it.setVisibleXRangeMaximum(8F)
                it.animateY(200)
                it.animateX(200)
            }
            it.invalidate()
        }
    }

    /**
     * Shows the interstitial only when a context is attached, the user is not premium, the ad has
     * loaded and more than 59000 ms have passed since TIME_SHOW_ADS. For example, a last show at 0
     * allows a show at 59001 but not at 59000. The time is stored after each show.
     */
    private fun tryShowInterstitialAd(){
        val context = context ?: return
        if(UsageUtils.isPremium(context)) return
        val isLoaded = mPublisherInterstitialAd.isLoaded
        if(isLoaded){
            val now = System.currentTimeMillis()
            if(now - UsageUtils.getLongPref(context,"TIME_SHOW_ADS",0) > 59000){
                mPublisherInterstitialAd.show()
                // Posts the SHOW_ADS_TAG marker through errorText so that observers of the view
                // model learn that an ad was shown.
                viewModel.errorText.value = "SHOW_ADS_TAG"
                UsageUtils.setLongPref(context,"TIME_SHOW_ADS",System.currentTimeMillis())
            }
        }
    }

    /**
     * Marker that also acts as the day selector. When a bar is highlighted, refreshContent uses
     * the bar's x as the dailyStats index.
     */
    inner class DayMarkerView(context: Context) : MarkerView(context, R.layout.custom_marker_view) {

        private val contentText: TextView = findViewById(R.id.tvContent) as TextView

        override fun refreshContent(e: Entry?, highlight: Highlight) {
            if (e != null) {
                val xPos = e.x.toInt()
                // Guards against highlights before the week has loaded or beyond the loaded days.
                if (dailyStats.isNotEmpty() && xPos < dailyStats.size) {

                    if (chartMode == 0) {
                        if (dailyStats[xPos].totalUsage > 0) {
                            contentText.text = UsageUtils.formatDuration(dailyStats[xPos].totalUsage)
                            contentText.visibility = View.VISIBLE
                        } else {
                            contentText.visibility = View.GONE
                        }
                        // The pie chart is redrawn only when a different day is picked, and the
                        // selection is then recorded for the details screen.
                        if (selectedDayIndex != xPos) {
                            drawPieChart(xPos)
                        }
                        setSelectedDayIndex(xPos)
                    } else {
                        if (dailyStats[xPos].unlockCount > 0) {
                            contentText.text =
                                "${dailyStats[xPos].unlockCount} ${getString(R.string.times)}"
                            contentText.visibility = View.VISIBLE
                        } else {
                            contentText.visibility = View.GONE
                        }
                        (findCachedViewById(ResourceIds2.unlock_number) as TextView?)?.text =
                            dailyStats[xPos].unlockCount.toString()
                        setSelectedUnlockIndex(xPos)
                    }
                }
            }
            super.refreshContent(e, highlight)
        }

        /**
         * Centers the marker horizontally over the bar top and places it just above. For example,
         * a 120×60 marker is offset by (-60, -60).
         */
        override fun getOffset(): MPPointF {
            return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
        }
    }

    /**
     * Left-axis labels: durations in usage mode, and the raw float text in unlock mode, for
     * example "3.0".
     */
    inner class DayAxisValueFormatter :IAxisValueFormatter{

        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return if(chartMode == 0) UsageUtils.formatDuration(value.toLong())
            else String.format("%s", value.toString())
        }
    }

    /**
     * Sorts longest first: when y has 200 and y1 has 500, the result is 300, which is positive, so
     * y goes after y1.
     */
    object UsageDescComparator: Comparator<UsageRecord>{
        override fun compare(y: UsageRecord, y1: UsageRecord): Int {
            return (y1.totalTime- y.totalTime).toInt()
        }

    }

    /**
     * Click listener for the app-limits switch. It does nothing; the checked-change listener
     * handles the state.
     */
    object AppLimitsNoOpClickListener: View.OnClickListener{
        override fun onClick(v: View?) { }
    }
    /**
     * Click listener for the downtime switch. It does nothing; the checked-change listener handles
     * the state.
     */
    object DowntimeNoOpClickListener: View.OnClickListener{
        override fun onClick(v: View?) { }
    }

}
