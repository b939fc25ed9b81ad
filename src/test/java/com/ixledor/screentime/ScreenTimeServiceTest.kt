/*
 * Tests ScreenTimeService started the way the platform starts it: create, then a start command.
 * The service's notification is read back by id 1234 and inflated from its RemoteViews. The
 * service reads usage from events added to the shadow UsageStatsManager at times relative to
 * `now`, and the tests move the monitor on by idling the main looper. Settings go in through
 * UsageUtils, and broadcasts make the service take them up. lock() takes the next started
 * activity, checks that it is LockActivity and returns its `from` and `pkg` extras. It clears any
 * further starts, so each assertion only sees starts that happen after the previous call.
 */
package com.ixledor.screentime

import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import android.text.SpannedString
import android.view.View
import android.widget.FrameLayout
import com.ixledor.screentime.feature.settings.LockActivity
import com.ixledor.screentime.service.ScreenTimeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.UsageUtils
import java.time.Duration
import java.util.Calendar

/** ScreenTimeService as Android starts it: its notification, its monitor and the locks it starts. */
@RunWith(RobolectricTestRunner::class)
class ScreenTimeServiceTest {
    /**
     * NoonRule applies to every test in this class.
     */
    @get:Rule
    val noon = NoonRule()

    private val ctx get() = AppRobot.context
    /**
     * The shadow application, which records the activities started through the context.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())
    private val alpha = "com.example.alpha"
    private val beta = "com.example.beta"
    /**
     * Fixed once per test instance; every event time below is an offset from this one instant.
     */
    private val now = System.currentTimeMillis()

    /**
     * Runs the main-looper tasks that come due within [seconds], moving Robolectric's clock
     * forward by that much.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Records an ACTIVITY_RESUMED event for [pkg], [ago] milliseconds before `now`.
     */
    private fun resume(pkg: String, ago: Long) = shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
        .addEvent(pkg, now - ago, UsageEvents.Event.ACTIVITY_RESUMED)

    private fun startService() {
        listOf(alpha, beta).forEach(AppRobot::installApp)
        // Start flags 0 and start id 1.
        Robolectric.buildService(ScreenTimeService::class.java).create().startCommand(0, 1)
    }

    private fun send(action: String) {
        ctx.sendBroadcast(Intent(action))
        idle(1)
    }

    /**
     * The last lock intent returned by lock(), kept so a test can open LockActivity with it.
     */
    private var lockIntent: Intent? = null

    /** The `from` and `pkg` of the first LockActivity started since the last call, or null. */
    private fun lock(): Pair<Int, String>? {
        // Returns null when nothing was started; the clear drops any later starts so they are not
        // reported on the next call.
        val intent = started.nextStartedActivity ?: return null
        started.clearNextStartedActivities()
        lockIntent = intent
        assertEquals(LockActivity::class.java.name, intent.component!!.className)
        // `from` reads -1 when the extra is absent; a missing `pkg` fails the `!!`.
        return intent.getIntExtra("from", -1) to intent.getStringExtra("pkg")!!
    }

    private fun notification() = shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(1234)

    /**
     * Inflates the notification's content view into a throwaway FrameLayout and returns its texts
     * in order.
     */
    private fun shown(): List<String> =
        AppRobot.texts(notification().contentView.apply(ctx, FrameLayout(ctx)))

    @Test
    fun notificationShowsTodaysUnlocksAndUsage() {
        // Alpha is used for 10 s and beta for 20 s, so today's usage is 0m 30s.
        AppRobot.use(alpha, now - 50_000, now - 40_000)
        AppRobot.use(beta, now - 30_000, now - 10_000)
        // An app whose label is styled text.
        AppRobot.installApp(alpha)
        // Gives alpha a styled, non-String label; the notification is still expected to show.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(alpha).applicationInfo.nonLocalizedLabel = SpannedString("Alpha")
        startService()
        val unlocks = ctx.getString(R.string.unlock_device)
        val usage = ctx.getString(R.string.today_usage_time)
        assertEquals(listOf(unlocks, "1 times", usage, "0m 30s"), shown())
        // Android 12 and later refuse a mutable-by-default PendingIntent.
        assertTrue(shadowOf(notification().contentIntent).isImmutable)

        AppRobot.use(alpha, now - 8_000, now - 5_000)
        send(Intent.ACTION_USER_PRESENT)
        // Alpha's extra 3 s gives 33 s, and the unlock broadcast raises the count to 2.
        assertEquals(listOf(unlocks, "2 times", usage, "0m 33s"), shown())

        AppRobot.use(beta, now - 3_500, now - 1_500)
        send("com.ixledor.screentime.notification")
        // Beta's extra 2 s gives 35 s. The app's own broadcast also refreshes the notification,
        // and the count shown goes to 3.
        assertEquals(listOf(unlocks, "3 times", usage, "0m 35s"), shown())
    }

    @Test
    fun appPastItsLimitGetsTheWarningThenTheLock() {
        // Limits are on, and beta's limit of 2 is stored under its package name with "l" added.
        UsageUtils.setBooleanPref(ctx, "APP_LIMITS", true)
        UsageUtils.setIntPref(ctx, beta + "l", 2)
        AppRobot.use(alpha, now - 900_000, now - 300_000)
        AppRobot.use(beta, now - 200_000, now - 150_000)
        resume(alpha, 100_000)
        startService()
        idle(1)
        // alpha (10 minutes today), this app, then beta: beta counts its own 50 s, not alpha's use.
        resume(ctx.packageName, 90_000)
        idle(1)
        resume(beta, 80_000)
        idle(1)
        // No lock while beta is first in front.
        assertNull(lock())

        idle(10)
        // About 10 s later the warning toast shows, still without a lock.
        assertEquals(ctx.getString(R.string.suggest_allow_app_limit_remind), ShadowToast.getTextOfLatestToast())
        assertNull(lock())
        idle(60)
        // A further 60 s gives the lock, with `from` 1 for beta's limit; the downtime locks below
        // come with `from` 0.
        assertEquals(1 to beta, lock())

        // The lock started with that intent: "ignore the limit" and OK end the locks for today.
        Robolectric.buildActivity(LockActivity::class.java, lockIntent).setup()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.ignoreLimit).performClick()
        dialog.findViewById<View>(R.id.ok).performClick()
        idle(1)
        // Drops any start caused while the dialog closed, so the 5 s that follow must start no
        // lock at all.
        started.clearNextStartedActivities()
        idle(5)
        assertNull(lock())
    }

    @Test
    fun limitsTurnedOnWhileTheMonitorRunsCountTheAppsUsageOfToday() {
        // The schedule starts 30 minutes from now, so downtime does not cover the current minute
        // and cannot cause the lock.
        schedule(30, 90)
        UsageUtils.setBooleanPref(ctx, "DOWNTIME", true)
        UsageUtils.setIntPref(ctx, beta + "l", 2)
        AppRobot.use(beta, now - 400_000, now - 200_000)
        resume(beta, 100_000)
        startService()
        // APP_LIMITS is still off at this point.
        idle(2)
        UsageUtils.setBooleanPref(ctx, "APP_LIMITS", true)
        // The settings broadcast makes the running monitor take up the limit. Beta's 200 s of
        // earlier use today count toward it, and the lock follows.
        send("com.ixledor.screentime.settings")
        assertEquals(1 to beta, lock())
    }

    /** Sets the downtime schedule to start and end the given minutes from now. */
    private fun schedule(start: Int, end: Int) {
        val cal = Calendar.getInstance()
        // The current minute of the day, 0 to 1439.
        val minute = cal[Calendar.HOUR_OF_DAY] * 60 + cal[Calendar.MINUTE]
        // Adding 1440 before the modulo keeps negative offsets in range. At 12:00, minute 720, a
        // start of -30 gives 690.
        UsageUtils.setIntPref(ctx, "PREF_START_TIME", (minute + start + 1440) % 1440)
        UsageUtils.setIntPref(ctx, "PREF_END_TIME", (minute + end + 1440) % 1440)
    }

    @Test
    fun scheduleWindowsIncludingOvernightOnes() {
        // At minute 720 these become 690–750, then 780–750 (overnight, through 720), then 690–660
        // (overnight, leaving out only 660–690).
        val inside = listOf(-30 to 30, 60 to 30, -30 to -60)
        // At minute 720 these become 750–690 (overnight, leaving out 690–750), then 750–780 and
        // 660–690; none covers 720.
        val outside = listOf(30 to -30, 30 to 60, -60 to -30)
        for ((window, expected) in inside.map { it to true } + outside.map { it to false }) {
            schedule(window.first, window.second)
            // The window is put in the assertion message so a failure names its case.
            assertEquals("$window", expected, UsageUtils.isWithinActiveHours(ctx))
        }
    }

    @Test
    fun downtimeLocksInsideTheScheduleWhileTheMonitorRuns() {
        // A true pref under alpha's package name; alpha is then treated as allowed during
        // downtime.
        UsageUtils.setBooleanPref(ctx, alpha, true)
        // Now falls inside a window from 30 minutes ago to 30 minutes ahead.
        schedule(-30, 30)
        resume(beta, 20_000)
        startService()
        // Turned on after the start: the monitor runs from the settings broadcast on.
        UsageUtils.setBooleanPref(ctx, "DOWNTIME", true)
        idle(2)
        assertNull(lock())
        send("com.ixledor.screentime.settings")
        idle(1)
        // Downtime lock for beta, the last app resumed.
        assertEquals(0 to beta, lock())

        send(Intent.ACTION_SCREEN_OFF)
        // Clears the starts made before and at screen off, so only later starts are checked.
        started.clearNextStartedActivities()
        idle(3)
        assertNull(lock())
        send(Intent.ACTION_USER_PRESENT)
        idle(1)
        // Unlocking starts the downtime lock again.
        assertEquals(0 to beta, lock())

        // An allowed app, then beta outside the schedule.
        resume(alpha, 10_000)
        idle(1)
        started.clearNextStartedActivities()
        // After alpha comes to the front, 2 s pass without a lock.
        idle(2)
        assertNull(lock())
        resume(beta, 5_000)
        // Beta is in front again, but the window now starts 30 minutes ahead, so no lock is
        // expected.
        schedule(30, 90)
        idle(2)
        assertNull(lock())
    }
}
