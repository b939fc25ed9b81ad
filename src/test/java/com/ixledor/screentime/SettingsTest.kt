/*
 * Tests Settings, the app's pattern lock, Language and About by starting MainActivity and tapping
 * views as a user does, then checking prefs, screens and started intents. Patterns are entered by
 * draw(), which turns digit cells into touch events on the screen's PatternView. Time moves only
 * through idle() on the main looper, so the 150 ms Wrong display and the dialogs play out without
 * waiting. AndroidKeyStore, at the end of the file, is a JCA provider holding generated AES keys
 * in memory. After each test the provider is removed by name.
 */
package com.ixledor.screentime

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.ixledor.customview.SwitchButton
import com.ixledor.screentime.feature.settings.LockActivity
import com.ixledor.screentime.feature.settings.pattern.PatternView
import com.ixledor.screentime.service.ScreenTimeService
import io.reactivex.schedulers.Schedulers
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AboutFragment
import unnamed.ChangePatternFragment
import unnamed.HomeFragment
import unnamed.LanguageFragment
import unnamed.LocaleHelper
import unnamed.NotificationEntity
import unnamed.NotificationRepository
import unnamed.PatternLockFragment
import unnamed.ResourceIds2
import unnamed.SettingsFragment
import unnamed.UsageUtils
import java.security.Security
import java.time.Duration
import java.util.Locale

/**
 * Settings, the app's pattern lock, Language and About, reached from Home as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * NoonRule applies to every test in this class.
     */
    @get:Rule
    val noon = NoonRule()

    private val context get() = AppRobot.context

    /**
     * Removes the provider registered under the name "AndroidKeyStore", if any, so one test's keys
     * and provider do not carry into the next.
     */
    @After
    fun removeKeyStore() {
        Security.removeProvider(AndroidKeyStore.name)
    }

    /**
     * With the default 0, runs only the main-looper tasks already due, without moving the clock.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the app and waits until Home has loaded. */
    private fun startHome(): MainActivity {
        val activity = AppRobot.startApp().get()
        // Home counts as loaded once its content view is visible.
        AppRobot.waitUntil { activity.findViewById<View>(ResourceIds2.content)!!.visibility == View.VISIBLE }
        return activity
    }

    private fun tap(activity: MainActivity, id: Int) {
        val view = activity.findViewById<View>(id)!!
        // Fails if the view is not visible on screen, because a user could not tap it.
        assertTrue(view.isShown)
        view.performClick()
        idle()
    }

    /** Draws [cells] (digits row * 3 + column) on the screen's pattern grid. */
    private fun draw(activity: MainActivity, cells: String) {
        // Cell d lies at column d % 3 and row d / 3. The touch point is the centre of that third
        // of the view: '4' → column 1, row 1 → (width / 2, height / 2).
        val view = activity.findViewById<PatternView>(ResourceIds2.pattern)!!
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, c ->
            val x = view.width * ((c - '0') % 3 + 0.5f) / 3
            val y = view.height * ((c - '0') / 3 + 0.5f) / 3
            // The first cell gets ACTION_DOWN and later cells ACTION_MOVE, all with the same event
            // time. The UP at the last cell ends the pattern, so a one-cell pattern sends DOWN
            // then UP.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle()
    }

    private fun checked(activity: MainActivity, id: Int) = activity.findViewById<SwitchButton>(id)!!.isChecked

    @Test
    fun switchesSaveTheirKeysAndHomeFollows() {
        // Only com.home is installed, and it is declared a home-screen activity. "com.gone" is
        // used but never installed.
        AppRobot.installApp("com.home")
        shadowOf(context.packageManager).addIntentFilterForActivity(ComponentName("com.home", "com.home.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
        val now = System.currentTimeMillis()
        // Starting at the later of today's start and two hours ago keeps both halves of the usage
        // within today.
        val start = maxOf(UsageUtils.getTodayStart(), now - 7_200_000)
        AppRobot.use("com.gone", start, (start + now) / 2)
        AppRobot.use("com.home", (start + now) / 2, now - 1)
        val notifications = NotificationRepository.getInstance(context)
        notifications.insert(NotificationEntity("com.chat", "title", "text", now))
        // Read on the writes' thread, after the insert.
        assertEquals(1, notifications.getNotifications(0).subscribeOn(Schedulers.single()).blockingGet().size)
        val activity = startHome()
        AppRobot.waitUntil { activity.findViewById<TextView>(ResourceIds2.notifications_number)!!.text == "1" }
        // By default Home leaves out the uninstalled app and shows the launcher.
        assertEquals(listOf("com.home"), activity.findViewById<PieChart>(ResourceIds2.pieChart)!!.data.dataSet.values.map { it.label })

        tap(activity, ResourceIds2.settingsContainer)
        assertTrue(AppRobot.screen(activity) is SettingsFragment)
        tap(activity, R.id.hideUninstallContainer)
        tap(activity, R.id.ignoreHomeContainer)
        tap(activity, R.id.keepTrackContainer)
        // Reads each pref with the same default that Home is shown to use: true for the other two
        // keys and false for IGNORE_HOME_SCREEN. Each tap therefore shows up as a flipped value.
        assertEquals(listOf(false, true, false), listOf("HIDE_UNINSTALL_APP", "IGNORE_HOME_SCREEN", "KEEP_TRACK").map { UsageUtils.getBooleanPref(context, it, it != "IGNORE_HOME_SCREEN") })
        assertEquals(listOf(false, true, false), listOf(R.id.hideUninstallCheck, R.id.ignoreHomeCheck, R.id.keepTrackCheck).map { checked(activity, it) })

        // Home's next load lists the uninstalled app and not the launcher, and counts no notification.
        val home = startHome()
        // The new Home now shows the uninstalled app and leaves out the launcher. With KEEP_TRACK
        // off it also counts no notification.
        assertEquals(listOf("com.gone"), home.findViewById<PieChart>(ResourceIds2.pieChart)!!.data.dataSet.values.map { it.label })
        assertEquals("0", home.findViewById<TextView>(ResourceIds2.notifications_number)!!.text)
    }

    @Test
    fun patternIsSetConfirmedChangedAndRemoved() {
        val activity = startHome()
        tap(activity, ResourceIds2.settingsContainer)
        // Hidden while no fingerprint is enrolled; the fingerprint test enrolls one before tapping
        // it.
        assertFalse(activity.findViewById<View>(R.id.fingerprintContainer)!!.isShown)
        tap(activity, R.id.patternContainer)
        assertTrue(AppRobot.screen(activity) is ChangePatternFragment)
        // Three cells are refused with a toast asking for at least four.
        draw(activity, "012")
        assertEquals(activity.getString(R.string.mb_message_connect_4_dots), ShadowToast.getTextOfLatestToast())
        draw(activity, "0124")
        // The second matching drawing confirms and saves the pattern.
        draw(activity, "0124")
        assertTrue(AppRobot.screen(activity) is SettingsFragment)
        assertEquals("0124", UsageUtils.getPattern(context))
        assertTrue(UsageUtils.isPatternEnabled(context) && checked(activity, R.id.patternCheck))

        // Change: wrong confirms count down to the last, which is shown wrong and cleared too.
        tap(activity, R.id.changePattern)
        // Four wrong confirms show counts from 4 down to 1 attempts left.
        for (left in 4 downTo 1) {
            draw(activity, "0125")
            assertEquals("Incorrect pattern $left attempts left", ShadowToast.getTextOfLatestToast())
        }
        // The fifth wrong confirm leaves the grid in Wrong mode.
        draw(activity, "0125")
        val grid = activity.findViewById<PatternView>(ResourceIds2.pattern)
        assertEquals(PatternView.DisplayMode.Wrong, grid.displayMode)
        // 150 ms later the grid has reset to Correct.
        idle(150)
        assertEquals(PatternView.DisplayMode.Correct, grid.displayMode)
        // The right old pattern, then the new one twice.
        draw(activity, "0124")
        draw(activity, "3678")
        draw(activity, "3678")
        assertTrue(AppRobot.screen(activity) is SettingsFragment)
        assertEquals("3678", UsageUtils.getPattern(context))
        // The five wrong confirms are still counted after the change succeeds.
        assertEquals(5, UsageUtils.getIntPref(context, "NUMBER_FAIL", 0))

        // Remove: confirming from the pattern switch turns the lock off.
        tap(activity, R.id.patternContainer)
        // Confirming the current pattern from the switch turns the lock off.
        draw(activity, "3678")
        assertFalse(UsageUtils.isPatternEnabled(context) || checked(activity, R.id.patternCheck))
    }

    @Test
    fun lockScreenCountsDownAndOpensHomeOnTheStoredPattern() {
        // A stored, enabled pattern makes the app open on the lock screen.
        UsageUtils.setPattern(context, "0124")
        UsageUtils.setPatternEnabled(context, true)
        var activity = AppRobot.startApp().get()
        assertTrue(AppRobot.screen(activity) is PatternLockFragment)
        for (left in 4 downTo 1) {
            draw(activity, "0125")
            assertEquals("Incorrect pattern $left attempts left", ShadowToast.getTextOfLatestToast())
        }
        draw(activity, "0125")
        // Five wrong patterns finish the activity.
        assertTrue(activity.isFinishing)

        activity = AppRobot.startApp().get()
        draw(activity, "0124")
        assertTrue(AppRobot.screen(activity) is HomeFragment)
        // The earlier fails are still counted after a correct unlock.
        assertEquals(5, UsageUtils.getIntPref(context, "NUMBER_FAIL", 0))
    }

    @Test
    fun fingerprintSwitchSetsItOnAndAFingerOpensTheLock() {
        // The fingerprint row is visible once a fingerprint is enrolled.
        val fingerprints = AppRobot.enrollFingerprint()
        val home = startHome()
        tap(home, ResourceIds2.settingsContainer)
        tap(home, R.id.fingerprintContainer)
        // Turning fingerprint on asks for a pattern drawn twice, and both locks end up enabled.
        draw(home, "0124")
        draw(home, "0124")
        assertTrue(UsageUtils.isFingerprintEnabled(context) && UsageUtils.isPatternEnabled(context))

        // The next start locks; the finger still counts after the app was in the background.
        val lock = AppRobot.startApp()
        assertEquals(context.getString(R.string.mb_label_use_fingerprint_or_draw_unlock_pattern),
            lock.get().findViewById<TextView>(ResourceIds2.statusDisplay).text)
        // Passing through pause and resume first checks that the fingerprint listening still works
        // after the activity comes back.
        lock.pause().resume()
        fingerprints.authenticationSucceeds()
        idle()
        assertTrue(AppRobot.screen(lock.get()) is HomeFragment)
    }

    /** Picks the language at [position] in Settings' Language list and returns the restarted app. */
    private fun pickLanguage(activity: MainActivity, position: Int): MainActivity {
        tap(activity, ResourceIds2.settingsContainer)
        tap(activity, R.id.languageContainer)
        assertTrue(AppRobot.screen(activity) is LanguageFragment)
        val list = activity.findViewById<ListView>(R.id.languages)!!
        // getChildAt needs the row to be laid out; position 0 and 1 are the first rows.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
        idle()
        assertTrue(activity.isFinishing)
        // The app restarts itself; the next started activity's intent builds the new MainActivity.
        val next = Robolectric.buildActivity(MainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        AppRobot.waitUntil { next.findViewById<View>(ResourceIds2.content)!!.visibility == View.VISIBLE }
        return next
    }

    @Test
    fun languageChoiceIsStoredAndAppliedAfterTheRestart() {
        val device = Locale.getDefault()
        var activity = pickLanguage(startHome(), 1)
        // Row 1 stores "en".
        assertEquals("en", LocaleHelper.getLanguage())
        val english = Locale.forLanguageTag("en")
        assertEquals(english, activity.resources.configuration.locales[0])
        // The choice also reaches a LockActivity and the service, not only MainActivity.
        assertEquals(english, Robolectric.buildActivity(LockActivity::class.java).get().resources.configuration.locales[0])
        assertEquals(english, Robolectric.buildService(ScreenTimeService::class.java).get().resources.configuration.locales[0])

        activity = pickLanguage(activity, 0)
        // Row 0 brings back the device locale, and Locale.getDefault() with it.
        assertEquals(listOf(device, device), listOf(activity.resources.configuration.locales[0], Locale.getDefault()))
    }

    @Test
    fun aboutRowsStartTheirIntents() {
        val activity = startHome()
        tap(activity, ResourceIds2.aboutContainer)
        assertTrue(AppRobot.screen(activity) is AboutFragment)
        assertEquals("1.0", activity.findViewById<TextView>(R.id.version).text)
        val started = listOf(R.id.share, R.id.privacyPolicy, R.id.devPage, R.id.feedback).map {
            tap(activity, it)
            // Takes the intent that this tap started.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: intent).let { "${it.action} ${it.data ?: it.type}" }
        }
        assertEquals(listOf(
            "${Intent.ACTION_SEND} text/plain",
            "${Intent.ACTION_VIEW} https://docs.example/p/privacy-policy_12.html",
            "${Intent.ACTION_VIEW} https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
            "${Intent.ACTION_SENDTO} mailto:"), started)
        tap(activity, R.id.review)
        // Review opens a dialog showing a rating bar.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_rating_rating_bar).isShown)
    }
}

/** The platform's AndroidKeyStore, which Robolectric lacks: AES keys kept in memory by alias. */
object AndroidKeyStore : java.security.Provider("AndroidKeyStore", "1", "") {
    /**
     * Shared by all Store and Generator instances. The JCA creates a new SPI object for each
     * getInstance call, so keys must live outside them.
     */
    private val stored = HashMap<String, java.security.Key>()

    init {
        // The JCA instantiates each SPI by the class name given here, so these classes need public
        // no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : java.security.KeyStoreSpi() {
        /**
         * Null for an alias that was never generated.
         */
        override fun engineGetKey(alias: String, password: CharArray?) = stored[alias]
        override fun engineGetCertificateChain(alias: String) = null
        override fun engineGetCertificate(alias: String) = null
        override fun engineGetCreationDate(alias: String) = null
        /**
         * Set and delete calls are ignored, so keys enter the map only through Generator.
         */
        override fun engineSetKeyEntry(alias: String, key: java.security.Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) = Unit
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out java.security.cert.Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String, cert: java.security.cert.Certificate) = Unit
        override fun engineDeleteEntry(alias: String) = Unit
        /**
         * Enumerates the map's live key set.
         */
        override fun engineAliases() = java.util.Collections.enumeration(stored.keys)
        override fun engineContainsAlias(alias: String) = alias in stored
        override fun engineSize() = stored.size
        override fun engineIsKeyEntry(alias: String) = alias in stored
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: java.security.cert.Certificate) = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) = Unit
    }

    class Generator : javax.crypto.KeyGeneratorSpi() {
        /**
         * The alias the next generated key is stored under.
         */
        private var alias = ""
        override fun engineInit(random: java.security.SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: java.security.SecureRandom?) = Unit
        override fun engineInit(params: java.security.spec.AlgorithmParameterSpec, random: java.security.SecureRandom?) {
            // Fails with ClassCastException for any spec other than KeyGenParameterSpec.
            alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
        }
        /**
         * Stores the new AES key under the alias from init, replacing any earlier key of that
         * alias, and returns it.
         */
        override fun engineGenerateKey() = javax.crypto.spec.SecretKeySpec(ByteArray(16), "AES").also { stored[alias] = it }
    }
}
