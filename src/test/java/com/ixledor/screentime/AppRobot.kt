package com.ixledor.screentime

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import java.security.Security
import java.util.TimeZone

/**
 * Drives the app as a user and the system do: sets usage access (Robolectric grants it unless
 * told otherwise), installs apps, records usage events, starts MainActivity from the launcher and
 * waits for its background loads.
 */
object AppRobot {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun setUsageAccess(allowed: Boolean) {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)
    }

    /** Installs an app with a launcher activity. */
    fun installApp(packageName: String) {
        val component = ComponentName(packageName, "$packageName.Main")
        val packageManager = shadowOf(context.packageManager)
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Records that the app was in the foreground from [start] to [end]. */
    fun use(packageName: String, start: Long, end: Long) {
        val usageStats = shadowOf(context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        usageStats.addEvent(packageName, start, UsageEvents.Event.ACTIVITY_RESUMED)
        usageStats.addEvent(packageName, end, UsageEvents.Event.ACTIVITY_PAUSED)
    }

    /**
     * A fingerprint reader with one enrolled finger that the app may use, and the AndroidKeyStore
     * its key needs; the caller removes that provider again.
     */
    fun enrollFingerprint(): ShadowFingerprintManager {
        Security.addProvider(AndroidKeyStore)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.USE_FINGERPRINT")
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        return Shadow.extract<ShadowFingerprintManager>(context.getSystemService(Context.FINGERPRINT_SERVICE)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
    }

    fun startApp(): ActivityController<MainActivity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main looper, letting background work finish, until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun screen(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** The texts of the visible views under [view]. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}

/**
 * Sets the local time to about noon for each test, so a day's events fit between midnight and now
 * whenever the tests run.
 */
class NoonRule : TestWatcher() {
    private val zone = TimeZone.getDefault()

    override fun starting(description: Description) {
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)))
    }

    override fun finished(description: Description) = TimeZone.setDefault(zone)
}
