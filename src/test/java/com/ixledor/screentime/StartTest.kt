package com.ixledor.screentime

import android.view.View
import kotlinx.android.synthetic.main.action_bar_title.cusTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.HomeFragment
import unnamed.ResourceIds2

/**
 * The app's start. Run alone (see README), it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensHome() {
        val activity = AppRobot.startApp().get()
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content).visibility == View.VISIBLE }

        assertTrue(AppRobot.screen(activity) is HomeFragment)
        assertTrue(activity.supportActionBar!!.isShowing)
        println("Title: ${activity.cusTitle.text}")
        println("Screen: ${AppRobot.texts(AppRobot.screen(activity)!!.requireView())}")
    }

    @Test
    fun withoutUsageAccessTheDialogComesFirst() {
        AppRobot.setUsageAccess(false)
        val activity = AppRobot.startApp().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.usage_data_access), AppRobot.texts(dialog.window!!.decorView).first())
    }
}
