/*
 * Robolectric tests that start MainActivity through AppRobot and check the rating, data-usage
 * promotion, upgrade and donate dialogs, purchases and ad requests. Each test first writes
 * preferences through UsageUtils, then starts the app, so the stored values decide which dialogs
 * appear. The helpers share one pattern: act on a view, run the main looper, then read the latest
 * dialog from ShadowDialog. A dialog found that way may already be dismissed, so the tests assert
 * isShowing rather than just getting a dialog back.
 */
package com.ixledor.screentime

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_main.ad_view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.AboutFragment
import unnamed.AppUsageFragment
import unnamed.HomeFragment
import unnamed.ResourceIds2
import unnamed.UsageUtils

/**
 * Rating, upgrade, donate and data-usage dialogs, purchases and ads, all run in MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val context get() = AppRobot.context

    /**
     * Waits through AppRobot.waitUntil, which idles the main looper in 100 ms steps and fails with
     * "timed out" after 5 s if the content view is still not visible.
     */
    private fun loaded(activity: MainActivity) =
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content)?.visibility == View.VISIBLE }

    private fun home(): MainActivity = AppRobot.startApp().get().also { loaded(it) }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps a button of the latest dialog; its listener runs from the main looper. */
    private fun click(button: Int) {
        // Handles both the framework and the AppCompat AlertDialog; any other Dialog subclass
        // fails the cast.
        when (val d = dialog()) {
            is android.app.AlertDialog -> d.getButton(button).performClick()
            else -> (d as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
        }
        // The button's listener is posted, so the looper has to run before the caller asserts its
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the next started intent off the shadow's queue and reads its data; if nothing was
     * started, this throws.
     */
    private fun storePage(activity: MainActivity) = shadowOf(activity).nextStartedActivity.data.toString()

    /**
     * Reflection on HomeFragment's private field, so the current screen must be a HomeFragment and
     * the field name must match exactly.
     */
    private fun interstitial(activity: MainActivity) = HomeFragment::class.java.getDeclaredField("mPublisherInterstitialAd")
        .apply { isAccessible = true }.get(AppRobot.screen(activity)) as InterstitialAd

    /**
     * Depth-first search that returns the first ListView, visiting children in index order.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    /** From Home: the usage list, its duration popup, "Custom range", and OK in the range picker. */
    private fun pickCustomRange(activity: MainActivity) {
        activity.findViewById<View>(ResourceIds2.pieChart).performClick()
        AppRobot.waitUntil { AppRobot.screen(activity) is AppUsageFragment }
        activity.findViewById<View>(R.id.spinner).performClick()
        // The spinner's popup is its own window, so the last view added to the window manager
        // holds its list.
        val list = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views
            .last().let { listIn(it)!! }
        // Position 4 is the fifth duration entry; the premium test later compares the spinner text
        // with R.array.duration[4].
        list.performItemClick(list, 4, 4)
        shadowOf(Looper.getMainLooper()).idle()
        click(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun ratingOnTheRefreshCounterAndOnBack() {
        // Preset so that this start opens the rating dialog before any user action.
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
        // A non-null animation on the field is how the test detects the shake.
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
        // Setting five stars alone, without a submit, opens the store page and closes the dialog.
        assertEquals("market://details?id=${activity.packageName}", storePage(activity))
        assertFalse(onBack.isShowing)
        UsageUtils.setLastReviewAskTime(0)
        // With the ask time reset to 0, back finishes the activity; dialog() then returns the
        // earlier, dismissed dialog.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun aboutOffersDataUsageAndRating() {
        val activity = home()
        activity.findViewById<View>(ResourceIds2.aboutContainer).performClick()
        AppRobot.waitUntil { AppRobot.screen(activity) is AboutFragment }
        assertEquals(activity.getString(R.string.data_usage), AppRobot.texts(dialog().window!!.decorView).first())
        click(DialogInterface.BUTTON_POSITIVE)
        // The positive button leaves "DATA_USAGE_TAG" in the view model's errorText as well as
        // opening the store page.
        assertEquals("DATA_USAGE_TAG", activity.mainViewModel.errorText.value)
        assertEquals("market://details?id=com.example.datausage", storePage(activity))

        activity.onBackPressed()
        AppRobot.waitUntil { AppRobot.screen(activity) is HomeFragment }
        activity.findViewById<View>(ResourceIds2.aboutContainer).performClick()
        AppRobot.waitUntil { AppRobot.screen(activity) is AboutFragment }
        // The promotion appears again on the second visit to About.
        val promo = dialog()
        click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(promo.isShowing)

        activity.findViewById<View>(R.id.review).performClick()
        assertNotNull(dialog().findViewById<RatingBar>(R.id.dialog_rating_rating_bar))
        assertTrue(dialog().isShowing)
    }

    @Test
    fun aPremiumChoiceLeadsToDonateAndOnlyAPaidPurchaseTurnsPremium() {
        // Stored in seconds; subtracting 301 places the first start just past the 300 s mark.
        UsageUtils.setIntPref(context, "TIME_OPEN_APP", (System.currentTimeMillis() / 1000).toInt() - 301)
        val controller: ActivityController<MainActivity> = AppRobot.startApp()
        var activity = controller.get()
        loaded(activity)
        pickCustomRange(activity)
        // The second visible text of the dialog is the upgrade message.
        assertEquals(activity.getString(R.string.upgrade_sum), AppRobot.texts(dialog().window!!.decorView)[1])
        click(DialogInterface.BUTTON_POSITIVE)
        val donate = dialog()
        val products = AppRobot.texts(donate.window!!.decorView)
        for (product in listOf(R.string.buy_premium, R.string.buy_a_coffee, R.string.support_team)) {
            assertTrue(products.contains(activity.getString(product)))
        }
        donate.findViewById<View>(R.id.buy_a_coffee).performClick()
        click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("com.ixledor.screentime.1", activity.billingClient.launchedProduct)
        // Launching the purchase flow does not turn premium on; only the completed purchase does.
        assertFalse(UsageUtils.isPremium(context))

        activity.billingClient.completePurchase()
        assertTrue(UsageUtils.isPremium(context))
        // Idling runs the restart that the purchase triggers, so controller.get() then returns the
        // new activity.
        shadowOf(Looper.getMainLooper()).idle()
        activity = controller.get()
        loaded(activity)
        assertFalse(activity.ad_view.isLoading)
        assertFalse(interstitial(activity).isLoading)
        pickCustomRange(activity)
        // As premium, the custom range is accepted directly: the spinner shows the fifth entry and
        // no upgrade dialog is open.
        assertEquals(activity.resources.getStringArray(R.array.duration)[4], activity.findViewById<TextView>(R.id.spinner).text)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun adsAreRequestedOnlyForNonPremiumUsers() {
        // The banner waits for the action bar; it is requested then, but no ad loads, so it stays hidden.
        var activity = AppRobot.startApp().get()
        // Before the load finishes, the banner has not been requested yet.
        assertFalse(activity.ad_view.isLoading)
        loaded(activity)
        assertTrue(activity.supportActionBar!!.isShowing)
        assertTrue(activity.ad_view.isLoading)
        assertEquals(View.GONE, activity.ad_view.visibility)
        // The interstitial only more than 300 s after the first start.
        assertFalse(interstitial(activity).isLoading)
        UsageUtils.setIntPref(context, "TIME_OPEN_APP", (System.currentTimeMillis() / 1000).toInt() - 301)
        // A second start, after the first-start time has been moved back 301 s.
        activity = home()
        assertTrue(interstitial(activity).isLoading)
    }
}
