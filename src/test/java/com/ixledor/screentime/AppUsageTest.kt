/*
 * Starts MainActivity over the usage events listed on the class and checks each screen's texts,
 * bar heights and progress values against numbers derived from those events. startOnHome installs
 * two apps, records the events relative to local midnight and waits for Home's content. shows
 * waits for a screen type, a text and the end of loading before reading the texts. pick opens the
 * range spinner and clicks an item by index. Dialogs are found through ShadowDialog.
 */
package com.ixledor.screentime

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import unnamed.AppUsageDetailsFragment
import unnamed.AppUsageFragment
import unnamed.ResourceIds2
import unnamed.UnlocksFragment
import unnamed.UsageDetailsFragment
import unnamed.UsageUtils.formatDateOffset
import java.util.Calendar

/**
 * The app-usage list, one app's daily and weekly detail and the unlocks screen, reached from Home
 * on these events: today A 00:00:01-00:01:01 and 00:05:00-00:05:20, B three 10 s sessions from
 * 00:01:10, 00:02:10 and 00:03:10; three days ago A 10:00-11:00 and B 13:00-13:01.
 */
@RunWith(RobolectricTestRunner::class)
class AppUsageTest {
    @get:Rule
    val noon = NoonRule()
    private lateinit var activity: MainActivity

    /** [seconds] after the midnight [daysBack] days ago. */
    private fun at(daysBack: Int, seconds: Int): Long = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, seconds); set(Calendar.MILLISECOND, 0)
        // SECOND above may exceed 59 and Calendar carries it over, so 36000 gives 10:00:00; the
        // day is moved back afterwards.
        add(Calendar.DAY_OF_YEAR, -daysBack)
        timeInMillis
    }

    @Before
    fun startOnHome() {
        AppRobot.installApp("com.a.app")
        AppRobot.installApp("com.b.app")
        // Today: A gets 60 s + 20 s = 80 s and B gets 3 × 10 s = 30 s, so the day totals 1m 50s.
        AppRobot.use("com.a.app", at(0, 1), at(0, 61))
        for (s in listOf(70, 130, 190)) AppRobot.use("com.b.app", at(0, s), at(0, s + 10))
        AppRobot.use("com.a.app", at(0, 300), at(0, 320))
        // Three days ago: A one hour and B one minute. Both fall inside the seven-day range and
        // outside today.
        AppRobot.use("com.a.app", at(3, 36000), at(3, 39600))
        AppRobot.use("com.b.app", at(3, 46800), at(3, 46860))
        activity = AppRobot.startApp().get()
        // Home's content becoming visible marks its load as done.
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content).visibility == View.VISIBLE }
    }

    /** Waits until the screen of [type] has loaded and shows [text], and lays out its rows; returns its texts. */
    private fun shows(type: Class<*>, text: String): List<String> {
        val texts = { AppRobot.screen(activity)?.view?.let { AppRobot.texts(it) } ?: emptyList() }
        // All three must hold: the right fragment, the expected text and a hidden loading view,
        // since the text alone can appear before the load ends.
        AppRobot.waitUntil { type.isInstance(AppRobot.screen(activity)) && text in texts()
                && AppRobot.screen(activity)!!.requireView().findViewById<View>(R.id.loading).visibility != View.VISIBLE }
        // One more looper pass lets the RecyclerView lay out the rows that row(i) reads.
        AppRobot.waitUntil { true }
        return texts()
    }

    /**
     * Children of the RecyclerView, meaning laid-out rows in screen order.
     */
    private fun row(i: Int): View = activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(i)

    private fun pick(position: Int) {
        activity.findViewById<View>(R.id.spinner).performClick()
        // The index is the spinner position: these tests use 1 for the last 7 days, 3 for a picked
        // date and 4 for a custom range.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position)
    }

    private fun ok(dialog: Dialog) = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * The y values of the first data set, one per bar, in order.
     */
    private fun bars(): List<Float> = activity.findViewById<BarChart>(R.id.mChart).data.getDataSetByIndex(0)
        .let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    @Test
    fun listShowsTodayThenSevenDaysSortsAndOpensTheWeeklyDetail() {
        activity.findViewById<View>(ResourceIds2.pieChart).performClick()
        val today = formatDateOffset(0)
        // A (80 s) comes before B (30 s). The time after each count is the end of the last use:
        // A's at 00:05:20 shows as 00:05 and B's at 00:03:20 as 00:03.
        assertEquals(listOf("Today", "$today - 1m 50s", "com.a.app", "1m 20s - 2 times", "00:05", "com.b.app", "0m 30s - 3 times", "00:03"),
            shows(AppUsageFragment::class.java, "$today - 1m 50s"))
        // Percent of the day's total, truncated: 80 / 110 gives 72 and 30 / 110 gives 27.
        assertEquals(listOf(72, 27), (0..1).map { row(it).findViewById<ProgressBar>(R.id.progressBar).progress })

        pick(1)
        // Seven days: A has 3600 + 80 = 3680 s (1h 1m 20s) and B has 60 + 30 = 90 s. The total of
        // 3770 s shows as 1h 2m.
        val week = "${formatDateOffset(-6)} ~ $today - 1h 2m"
        // In this range the dates carry dashes where formatDateOffset has slashes.
        assertEquals(listOf("Last 7 days", week, "com.a.app", "1h 1m 20s - 3 times", "${today.replace('/', '-')} 00:05",
            "com.b.app", "1m 30s - 4 times", "${today.replace('/', '-')} 00:03"), shows(AppUsageFragment::class.java, week))

        activity.findViewById<View>(R.id.sort).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        AppRobot.waitUntil { AppRobot.texts(row(0))[0] == "com.b.app" }
        assertEquals(2, unnamed.UsageUtils.getIntPref(activity, "PREF_LIST_SORT_USAGE", 0))

        // After the re-sort, row 1 is com.a.app.
        row(1).performClick()
        shows(AppUsageDetailsFragment::class.java, "${formatDateOffset(-6)} ~ $today - 1h 1m 20s - 3 times")
        // Seven daily bars, oldest first: 3600000 ms three days ago at index 3 and 80000 ms today
        // at index 6.
        assertEquals(listOf(0f, 0f, 0f, 3600000f, 0f, 0f, 80000f), bars())
    }

    @Test
    fun aPickedDayIsKeptInTheDailyDetail() {
        activity.findViewById<View>(ResourceIds2.pieChart).performClick()
        shows(AppUsageFragment::class.java, "Today")
        // Position 3 opens a DatePickerDialog, which is set to three days ago and confirmed.
        pick(3)
        val day = Calendar.getInstance().apply { timeInMillis = at(3, 0) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            ok(this)
        }
        val picked = formatDateOffset(-3)
        // Only that day's events count: A 1h and B 1m, for a total of 1h 1m, with last uses ending
        // at 11:00 and 13:01.
        assertEquals(listOf("Pick a date", "$picked - 1h 1m", "com.a.app", "1h 0m 0s - 1 times", "11:00", "com.b.app", "1m 0s - 1 times", "13:01"),
            shows(AppUsageFragment::class.java, "$picked - 1h 1m"))

        row(0).performClick()
        assertEquals(listOf("com.a.app", "com.a.app", "$picked - 1h 0m 0s - 1 times", "10:00", "1h 0m 0s"),
            shows(UsageDetailsFragment::class.java, "com.a.app"))
        // The day is drawn as eight bars, and A's whole hour sits in bar index 3.
        assertEquals(listOf(0f, 0f, 0f, 3600000f, 0f, 0f, 0f, 0f), bars())
        val chart = activity.findViewById<BarChart>(R.id.mChart)
        // Feeds the marker the entry at index 3, so its text can be read without a touch.
        chart.marker.refreshContent(chart.data.getDataSetByIndex(0).getEntryForIndex(3), Highlight(3f, 3600000f, 0))
        assertEquals(listOf("1h 0m 0s ~ 1 times"), AppRobot.texts(chart.marker))
    }

    @Test
    fun aCustomRangeIsForPremiumOnlyAndItsRowsDoNotOpen() {
        activity.findViewById<View>(ResourceIds2.pieChart).performClick()
        shows(AppUsageFragment::class.java, "Today")
        // Position 4 opens a dialog with two DatePickers. They are set to three days ago and
        // yesterday, then confirmed.
        fun pickRange(): Dialog {
            pick(4)
            val pickers = ArrayList<DatePicker>()
            fun find(v: View) { if (v is DatePicker) pickers.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
            // The dialog's view tree is searched again on each pass until it is showing and holds
            // both pickers.
            AppRobot.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && pickers.apply { clear(); find(ShadowDialog.getLatestDialog().window!!.decorView) }.size == 2 }
            for ((picker, daysBack) in pickers.zip(listOf(3, 1))) {
                val day = Calendar.getInstance().apply { timeInMillis = at(daysBack, 0) }
                picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            }
            return ShadowDialog.getLatestDialog().also { ok(it) }
        }

        val range = pickRange()
        // Without premium the confirmed range leads to a further dialog, and the screen keeps
        // Today.
        AppRobot.waitUntil { ShadowDialog.getLatestDialog() !== range }
        assertEquals(activity.getString(R.string.upgrade), AppRobot.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        assertEquals("Today", AppRobot.texts(AppRobot.screen(activity)!!.requireView())[0])
        ShadowDialog.getLatestDialog().dismiss()

        unnamed.UsageUtils.setPremiumVersion(activity, true)
        pickRange()
        // Only the day-3 events lie in the range: 1h + 1m = 1h 1m.
        val label = "${formatDateOffset(-3)} ~ ${formatDateOffset(-1)} - 1h 1m"
        assertEquals(listOf("Custom range", label, "com.a.app", "1h 0m 0s - 1 times", "${formatDateOffset(-3).replace('/', '-')} 11:00"),
            shows(AppUsageFragment::class.java, label).take(5))
        // Rows of a custom range are not clickable, and a click leaves AppUsageFragment on screen.
        assertFalse(row(0).isClickable)
        row(0).performClick()
        AppRobot.waitUntil { true }
        assertTrue(AppRobot.screen(activity) is AppUsageFragment)
    }

    @Test
    fun unlocksOfTodayAndOfAPickedDay() {
        activity.findViewById<View>(ResourceIds2.unlocks_container).performClick()
        // Four unlocks today. The events below are the starts at 300, 190, 130 and 70 s, newest
        // first; the session at 1 s yields none.
        assertEquals(listOf("Today", "4 times"), shows(UnlocksFragment::class.java, "4 times"))
        val unlocks = AppRobot.screen(activity) as UnlocksFragment
        // All four fall in the first of the eight bars.
        assertEquals(listOf(4, 0, 0, 0, 0, 0, 0, 0), unlocks.unlockCounts)
        assertEquals(listOf(at(0, 300), at(0, 190), at(0, 130), at(0, 70)), unlocks.getUnlockEvents()!!.map { it.timestamp })

        pick(3)
        assertEquals(listOf(formatDateOffset(-3), "1 times"), shows(UnlocksFragment::class.java, "1 times"))
        // Three days ago there is one unlock, in bar index 4.
        assertEquals(listOf(0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f), bars())
    }
}
