package com.ixledor.screentime

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ixledor.screentime.feature.settings.LockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.UsageUtils
import java.security.Security
import java.time.Duration

/** The lock dialog over an app, started with the intent ScreenTimeService sends. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class LockActivityTest {
    @get:Rule
    val noon = NoonRule()

    private val ctx get() = AppRobot.context
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())
    private val pkg = "com.example.beta"

    private fun lock(from: Int): Pair<LockActivity, Dialog> {
        val intent = Intent(ctx, LockActivity::class.java).putExtra("from", from).putExtra("pkg", pkg)
        val activity = Robolectric.buildActivity(LockActivity::class.java, intent).setup().get()
        return activity to ShadowDialog.getLatestDialog()
    }

    private fun Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Dialog.status() = findViewById<TextView>(R.id.statusDisplay).text.toString()

    /** The dialog has a normal dialog width, each view is laid out whole in it and the message takes few lines. */
    private fun Dialog.assertShownWhole(vararg ids: Int) {
        assertTrue(window!!.decorView.width >= 280 * context.resources.displayMetrics.density)
        for (id in ids) {
            val view = findViewById<View>(id)
            val seen = Rect()
            assertTrue(context.resources.getResourceEntryName(id),
                view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height)
        }
        assertTrue(findViewById<TextView>(R.id.statusDisplay).lineCount <= 3)
    }

    private fun wentHome() = started.nextStartedActivity?.hasCategory(Intent.CATEGORY_HOME) == true

    /** Draws the cells (digits row * 3 + column) on the dialog's pattern view. */
    private fun Dialog.draw(cells: String) {
        val view = findViewById<View>(R.id.patternView)
        fun touch(action: Int, cell: Char) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
            view.width * ((cell - '0') % 3 + 0.5f) / 3, view.height * ((cell - '0') / 3 + 0.5f) / 3, 0))
        touch(MotionEvent.ACTION_DOWN, cells[0])
        cells.forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, cells.last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun okWithoutPatternAppliesTheOutcome() {
        val (downtime, dialog) = lock(0)
        assertEquals(ctx.getString(R.string.suggest_allow_app_downtime), dialog.status())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.limitSelectContainer).visibility)
        dialog.assertShownWhole(R.id.cancel, R.id.statusDisplay, R.id.ok)
        // The activity stays see-through over the locked app.
        assertTrue(downtime.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false))
        dialog.tap(R.id.ok)
        assertTrue(UsageUtils.getBooleanPref(ctx, pkg, false))
        assertTrue(downtime.isFinishing)

        // Limit 1 minute, used 1 minute: "remind later" gives 20 minutes from now, also when pressed again.
        UsageUtils.setIntPref(ctx, pkg + "l", 1)
        val now = System.currentTimeMillis()
        AppRobot.use(pkg, now - 62_000, now - 2_000)
        repeat(2) {
            val limit = lock(1).second
            assertEquals(ctx.getString(R.string.suggest_allow_app_limit), limit.status())
            limit.assertShownWhole(R.id.cancel, R.id.statusDisplay, R.id.remindLater, R.id.ignoreLimit, R.id.ok)
            limit.tap(R.id.ok)
            assertEquals(20, UsageUtils.getEstimatedTime(ctx, pkg))
        }
        val ignore = lock(1).second
        ignore.tap(R.id.ignoreLimit)
        ignore.tap(R.id.ok)
        assertEquals(1440, UsageUtils.getEstimatedTime(ctx, pkg))

        val other = lock(2).second
        assertEquals(ctx.getString(R.string.suggest_allow_app_limit_no_remind), other.status())
        other.tap(R.id.ok)
        assertEquals(0, UsageUtils.getIntPref(ctx, pkg + "l", -1))
        assertEquals(0, UsageUtils.getIntPref(ctx, pkg + "ET", -1))
    }

    @Test
    fun withPatternOnlyTheRightOneUnlocksAndTheLastWrongOneGoesHome() {
        UsageUtils.setPattern(ctx, "0125")
        UsageUtils.setPatternEnabled(ctx, true)
        val (activity, dialog) = lock(0)
        dialog.tap(R.id.ok)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.suggestContainer).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.patternContainer).visibility)
        dialog.assertShownWhole(R.id.statusPattern, R.id.patternView)
        val wrong = ctx.getString(R.string.mb_message_incorrect_pattern_draw)
        for (left in 4 downTo 3) {
            dialog.draw("0124")
            assertEquals("$wrong, $left ${ctx.getString(R.string.mb_message_attempt_left)}", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(UsageUtils.getBooleanPref(ctx, pkg, false))
        dialog.draw("0125")
        assertTrue(UsageUtils.getBooleanPref(ctx, pkg, false))
        assertTrue(activity.isFinishing)

        val again = lock(1).second
        again.tap(R.id.ok)
        repeat(4) { again.draw("0124") }
        assertFalse(wentHome())
        again.draw("0124")
        assertTrue(wentHome())
        assertEquals(0, UsageUtils.getEstimatedTime(ctx, pkg))
    }

    @Test
    fun fromAnotherSourceThePatternOrAFingerClearsTheLimit() {
        val fingerprints = AppRobot.enrollFingerprint()
        try {
            UsageUtils.setPattern(ctx, "0125")
            UsageUtils.setPatternEnabled(ctx, true)
            for (finger in listOf(false, true)) {
                UsageUtils.setFingerprintEnabled(ctx, finger)
                UsageUtils.setIntPref(ctx, pkg + "l", 30)
                UsageUtils.setIntPref(ctx, pkg + "ET", 20)
                val (activity, dialog) = lock(2)
                dialog.tap(R.id.ok)
                if (finger) fingerprints.authenticationSucceeds() else dialog.draw("0125")
                shadowOf(Looper.getMainLooper()).idle()
                assertTrue(activity.isFinishing)
                assertEquals("finger $finger", 0, UsageUtils.getIntPref(ctx, pkg + "l", -1))
                assertEquals(0, UsageUtils.getIntPref(ctx, pkg + "ET", -1))
            }
        } finally {
            Security.removeProvider(AndroidKeyStore.name)
        }
    }

    @Test
    fun cancelGoesHome() {
        lock(0).second.tap(R.id.cancel)
        assertTrue(wentHome())
        assertFalse(UsageUtils.getBooleanPref(ctx, pkg, false))
    }
}
