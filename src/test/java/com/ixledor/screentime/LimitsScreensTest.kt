package com.ixledor.screentime

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.ixledor.customview.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppLimitsFragment
import unnamed.ResourceIds2
import unnamed.UsageUtils
import java.time.Duration

/** App limits and Downtime, reached from their rows on Home. */
@RunWith(RobolectricTestRunner::class)
class LimitsScreensTest {
    private val ctx get() = AppRobot.context
    private val alpha = "com.example.alpha"
    private val beta = "com.example.beta"

    private fun open(row: Int): Pair<MainActivity, RecyclerView> {
        listOf(alpha, beta).forEach(AppRobot::installApp)
        val activity = AppRobot.startApp().get()
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content).visibility == View.VISIBLE }
        activity.findViewById<View>(row).performClick()
        var list: RecyclerView? = null
        AppRobot.waitUntil {
            list = AppRobot.screen(activity)?.view?.findViewById(R.id.recyclerViewAllow)
            (list?.childCount ?: 0) >= 4
        }
        return activity to list!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun rowOf(list: RecyclerView, pkg: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { AppRobot.texts(it).contains(pkg) }

    /** Taps the app's row, sets the picker (null: Delete), ticks or unticks the ignore box, OK. */
    private fun setLimit(list: RecyclerView, pkg: String, hour: Int?, minute: Int = 0, ignore: Boolean? = null) {
        rowOf(list, pkg).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<TimePicker>(R.id.timePicker)
        if (hour == null) dialog.findViewById<View>(R.id.delete).performClick() else { picker.hour = hour; picker.minute = minute }
        val ignoreBox = dialog.findViewById<CheckBox>(R.id.ignoreCheck)
        assertEquals(ignore != null, dialog.findViewById<View>(R.id.ignoreContainer).visibility == View.VISIBLE)
        if (ignore != null) ignoreBox.isChecked = ignore
        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
    }

    @Test
    fun appLimitsSetChangeClearAndIgnore() {
        val (activity, list) = open(ResourceIds2.appLimitsContainer)
        val screen = AppRobot.screen(activity) as AppLimitsFragment
        fun order() = screen.listApps.map { it.packageName }
        assertEquals(listOf("", "", alpha, beta), order())
        assertEquals(listOf(ctx.getString(R.string.limited_apps)), AppRobot.texts(list.getChildAt(0)))

        setLimit(list, beta, 1, 30)
        assertEquals(90, UsageUtils.getIntPref(ctx, beta + "l", 0))
        assertEquals(listOf("", beta, "", alpha), order())
        assertEquals("01h 30m", rowOf(list, beta).findViewById<TextView>(R.id.time_schedule).text)

        setLimit(list, beta, 0, 45)
        assertEquals(45, UsageUtils.getIntPref(ctx, beta + "l", 0))

        setLimit(list, beta, null)
        assertEquals(0, UsageUtils.getIntPref(ctx, beta + "l", 0))
        assertEquals(listOf("", "", alpha, beta), order())

        // A day's extra time (the lock dialog's "ignore"): the box shows; ticked it stays, unticked it goes.
        UsageUtils.updateEstimatedTime(ctx, alpha, true)
        setLimit(list, alpha, 0, 10, ignore = true)
        assertEquals(1440, UsageUtils.getEstimatedTime(ctx, alpha))
        setLimit(list, alpha, 0, 10, ignore = false)
        assertEquals(0, UsageUtils.getEstimatedTime(ctx, alpha))
    }

    @Test
    fun downtimeScheduleAndAllowedApps() {
        val (activity, list) = open(ResourceIds2.downtimeContainer)
        val view = AppRobot.screen(activity)!!.requireView()

        // Start 22:00, then the end 06:30, then back to the start: both edits are kept and saved.
        view.findViewById<View>(R.id.schedule_container).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = dialog.findViewById<TimePicker>(R.id.time_picker)
        assertEquals(10, picker.hour)
        picker.hour = 22
        dialog.findViewById<View>(R.id.end_time).performClick()
        assertEquals(11, picker.hour)
        picker.hour = 6; picker.minute = 30
        dialog.findViewById<View>(R.id.start_time).performClick()
        assertEquals(22, picker.hour)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(22 * 60, UsageUtils.getIntPref(ctx, "PREF_START_TIME", 0))
        assertEquals(6 * 60 + 30, UsageUtils.getIntPref(ctx, "PREF_END_TIME", 0))
        assertEquals("10:00 PM ~ 06:30 AM", view.findViewById<TextView>(R.id.schedule_value).text)

        // Each tap on a row flips the app's saved permission, and its switch shows the saved value.
        for (allowed in listOf(true, false, true)) {
            val row = rowOf(list, beta)
            row.performClick()
            idle()
            assertEquals(allowed, UsageUtils.getBooleanPref(ctx, beta, false))
            assertEquals(allowed, row.findViewById<SwitchButton>(R.id.ic_indicator).isChecked)
        }
        assertEquals(listOf(ctx.getString(R.string.allowed_apps)), AppRobot.texts(list.getChildAt(0)))
        assertEquals(beta, AppRobot.texts(list.getChildAt(1)).single())
    }
}
