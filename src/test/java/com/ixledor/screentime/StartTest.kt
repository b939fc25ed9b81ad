/*
 * Drives the app's launch under Robolectric through AppRobot and checks what comes first: the home
 * screen with its action bar, a usage-access dialog the user cannot cancel when access is off, the
 * lock screen when a pattern is set, and the service's notification plus the stored first-open
 * time when access is on. Each test sets shared state (the usage-access flag, pattern preferences,
 * TIME_OPEN_APP) before calling AppRobot.startApp. It then idles the main looper or waits on a
 * condition before reading views, dialogs, toasts, started intents or preferences.
 */
package com.ixledor.screentime

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixledor.screentime.service.ScreenTimeService
import kotlinx.android.synthetic.main.action_bar_title.cusTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.HomeFragment
import unnamed.PatternLockFragment
import unnamed.ResourceIds2
import unnamed.UsageUtils

/**
 * The app's start. Run alone (see README), it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensHome() {
        // The check waits for the content container to become visible, so the assertions see the
        // screen after start-up has run rather than a half-built one.
        val activity = AppRobot.startApp().get()
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content).visibility == View.VISIBLE }

        assertTrue(AppRobot.screen(activity) is HomeFragment)
        assertTrue(activity.supportActionBar!!.isShowing)
        // These values are printed, not asserted, so this test passes whatever the title or texts
        // say.
        println("Title: ${activity.cusTitle.text}")
        println("Screen: ${AppRobot.texts(AppRobot.screen(activity)!!.requireView())}")
    }

    /**
     * Clicks a DialogInterface button constant such as BUTTON_POSITIVE on the latest AlertDialog.
     * It then idles the main looper so the click's posted effects (toast, started activity,
     * finish) exist before the next assertion.
     */
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutUsageAccessTheDialogComesFirst() {
        // Access must be off before startApp, because the dialog is checked right after the start.
        AppRobot.setUsageAccess(false)
        val activity = AppRobot.startApp().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.usage_data_access), AppRobot.texts(dialog.window!!.decorView).first())
        // Because the dialog is not cancelable, back or an outside tap cannot dismiss it, which
        // leaves the two buttons tested below as the only exits.
        assertFalse(shadowOf(dialog).isCancelable)

        // OK: the guide and the usage-access settings; once access is granted the app starts anew.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.grant_permission_guide), ShadowToast.getTextOfLatestToast())
        // nextStartedActivity consumes one intent per read: first the settings intent, then, once
        // access is switched on, an intent aimed at MainActivity.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        AppRobot.setUsageAccess(true)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Cancel closes the app.
        AppRobot.setUsageAccess(false)
        // Access is off again, so this fresh start shows the dialog again; its negative button
        // must finish the activity.
        val second = AppRobot.startApp().get()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(second.isFinishing)
    }

    @Test
    fun withAccessTheServiceRedrawsAndTheFirstStartIsStored() {
        // The service exists before the app starts so its posted notification can be read from its
        // NotificationManager. before is in whole seconds, the unit TIME_OPEN_APP is compared in.
        val service = Robolectric.buildService(ScreenTimeService::class.java).create().get()
        val before = System.currentTimeMillis() / 1000
        AppRobot.startApp()
        shadowOf(Looper.getMainLooper()).idle()

        val notifications = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(listOf(service.getUnlockMessage()), notifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
        val stored = UsageUtils.getIntPref(service, "TIME_OPEN_APP", 0)
        // The stored value must fall between before and now, both in seconds: with before = 1000
        // and a check at 1002, only 1000 to 1002 pass.
        assertTrue(stored >= before && stored <= System.currentTimeMillis() / 1000)
        // Overwriting the value with 1 and starting again shows that a later start keeps an
        // existing value: only the first start is stored.
        UsageUtils.setIntPref(service, "TIME_OPEN_APP", 1)
        AppRobot.startApp()
        assertEquals(1, UsageUtils.getIntPref(service, "TIME_OPEN_APP", 0))
    }

    @Test
    fun withAPatternTheLockScreenComesFirst() {
        // Both the pattern and the enabled flag are set before the start; with them the lock
        // fragment, tagged LOCK_TAG_ROOT, is shown first instead of home.
        UsageUtils.setPattern(AppRobot.context, "0124")
        UsageUtils.setPatternEnabled(AppRobot.context, true)
        val activity = AppRobot.startApp().get()

        assertTrue(AppRobot.screen(activity) is PatternLockFragment)
        assertEquals("LOCK_TAG_ROOT", AppRobot.screen(activity)!!.tag)
    }
}
