package com.ixledor.screentime

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ResourceIds2
import unnamed.UsageUtils

/**
 * Rating, upgrade, donate and data-usage dialogs, purchases and ads, all run in MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val context get() = AppRobot.context

    private fun loaded(activity: MainActivity) =
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content)?.visibility == View.VISIBLE }

    private fun home(): MainActivity = AppRobot.startApp().get().also { loaded(it) }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun storePage(activity: MainActivity) = shadowOf(activity).nextStartedActivity.data.toString()

    @Test
    fun ratingOnTheRefreshCounterAndOnBack() {
        UsageUtils.setIntPref(context, "COUNT_OPEN", 9)
        val activity = home()
        val counted = dialog()
        assertTrue(counted.isShowing)
        // Fewer than five stars: the feedback form; empty feedback shakes and keeps the dialog.
        counted.findViewById<RatingBar>(R.id.dialog_rating_rating_bar).rating = 3f
        val feedback = counted.findViewById<EditText>(R.id.dialog_rating_feedback)
        val submit = counted.findViewById<View>(R.id.dialog_rating_button_feedback_submit)
        assertEquals(View.VISIBLE, feedback.visibility)
        submit.performClick()
        assertNotNull(feedback.animation)
        assertTrue(counted.isShowing)
        feedback.setText("More charts")
        submit.performClick()
        assertEquals(activity.getString(R.string.thank_you_very_much), ShadowToast.getTextOfLatestToast())
        assertFalse(counted.isShowing)

        // Back from Home three minutes after that ask: the dialog stays and the app does not leave.
        UsageUtils.setLastReviewAskTime(System.currentTimeMillis() - 3 * 60 * 1000L - 1)
        activity.onBackPressed()
        val onBack = dialog()
        assertNotSame(counted, onBack)
        assertTrue(onBack.isShowing)
        assertFalse(activity.isFinishing)
        // Five stars: the store page, and no more asking.
        onBack.findViewById<RatingBar>(R.id.dialog_rating_rating_bar).rating = 5f
        assertEquals("market://details?id=${activity.packageName}", storePage(activity))
        assertFalse(onBack.isShowing)
        UsageUtils.setLastReviewAskTime(0)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertFalse(dialog().isShowing)
    }
}
