/*
 * Runs as a foreground service that keeps an ongoing notification showing today's unlock count and
 * total usage. While downtime or app limits are switched on, it also checks the foreground app
 * once a second and opens the lock screen when needed. Both totals come from replaying today's
 * usage events: refreshUsageStats rebuilds the figures for the notification, and queryAppUsageTime
 * sums one package's sessions to resync the per-app counter. The inner receiver starts and stops
 * monitoring on screen and settings broadcasts. currentPackage and currentAppUsage carry state
 * from one monitor tick to the next.
 */
package com.ixledor.screentime.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import unnamed.AppMonitor
import unnamed.UsageRecord
import unnamed.UsageUtils
import unnamed.LocaleHelper
import com.ixledor.screentime.MainActivity
import com.ixledor.screentime.R
import unnamed.UsageRange
import unnamed.UsageEventWrapper
import com.ixledor.screentime.feature.settings.LockActivity
import java.util.ArrayList
import java.util.HashMap

/**
 * 后台前台服务：
 *  - 轮询前台包名；
 *  - 前台通知展示今日累计使用时长与解锁次数；
 *  - 统筹超限锁屏 {@link com.ixledor.screentime.feature.settings.LockActivity} 等行为。
 *
 * Foreground service: polls foreground package, refreshes usage notification, launches LockActivity.
 */
class ScreenTimeService : Service() {

    /** 解锁次数 */
    private var unlockCount: Int = 0

    /** 今日累计使用（ms） */
    private var totalUsage: Long = 0

    /**
     * Last foreground package handled by a monitor tick outside this app. The next tick compares
     * its package with this one to choose between adding one tick of usage and re-querying the
     * events.
     */
    private var currentPackage: String = ""

    /**
     * Milliseconds the current package is counted as used today. It is set from queryAppUsageTime
     * when the package changes and grows by 1000 on each repeated tick.
     */
    private var currentAppUsage: Long = 0

    /**
     * Lets onDestroy call unregisterReceiver only after onCreate has registered the receiver.
     * Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private var receiverRegistered: Boolean = false

    /**
     * Created in onCreate. startMonitoring dereferences it with !!, so monitoring cannot start
     * before onCreate has run.
     */
    private var appMonitor: AppMonitor? = null

    /**
     * An inner class, so its onReceive can call the service's monitoring and notification methods
     * directly.
     */
    private val screenReceiver = ScreenTimeReceiver()

    override fun attachBaseContext(base: Context?) {
        // Strings for notifications and toasts are resolved through the context that
        // LocaleHelper.wrapContext returns. A null base throws here.
        super.attachBaseContext(LocaleHelper.wrapContext(base!!))
    }

    override fun onCreate() {
        super.onCreate()
        // The plain foreground notification is posted first so the service is promoted to the
        // foreground before any slower work. showUsageNotification later replaces its content
        // under the same NOTIFICATION_ID.
        startForegroundNotification()

        appMonitor = AppMonitor()

        // If both prefs are false, polling stays off until a settings or user-present broadcast
        // starts it.
        if (UsageUtils.getBooleanPref(this, "DOWNTIME", false) ||
            UsageUtils.getBooleanPref(this, "APP_LIMITS", false)) {
            startMonitoring()
        }
        val screenFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        screenFilter.addAction(Intent.ACTION_USER_PRESENT)
        screenFilter.addAction("com.ixledor.screentime.settings")
        screenFilter.addAction("com.ixledor.screentime.notification")
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering the two custom actions. System
        // broadcasts such as screen off still arrive.
        ContextCompat.registerReceiver(this, screenReceiver, screenFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        receiverRegistered = true
    }

    override fun onDestroy() {
        // The monitor is stopped before the receiver is unregistered. Otherwise a late tick could
        // still open LockActivity after teardown.
        stopMonitoring()
        cancelNotification()
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver)
            receiverRegistered = false
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start request refreshes the usage notification. The intent is not read, so the
        // null intent a sticky restart delivers is handled.
        showUsageNotification()
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /** 拉起超限锁屏提示 */
    fun launchLockActivity(from: Int, pkName: String) {
        // The from extra is 0 when downtime blocks the app and 1 when its time limit is used up.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
        val intent = Intent(this, LockActivity::class.java)
        intent.putExtra("from", from)
        intent.putExtra("pkg", pkName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun setCurrentPackage(currentPackage: String) {
        this.currentPackage = currentPackage
    }

    fun setCurrentAppUsage(currentAppUsage: Long) {
        this.currentAppUsage = currentAppUsage
    }

    fun getCurrentAppUsage(): Long {
        return currentAppUsage
    }

    fun getCurrentPackage(): String {
        return currentPackage
    }

    fun appUsageEntry(appUsageEntries: List<UsageRecord>, packageName: String): UsageRecord? {
        // Linear search that returns the first record with this package, or null if there is none.
        // refreshUsageStats calls it once per event, so its cost grows with the number of distinct
        // packages.
        for (appUsageEntry in appUsageEntries) {
            if (appUsageEntry.packageName == packageName) {
                return appUsageEntry
            }
        }
        return null
    }

    fun getUnlockMessage(): String {
        // For example, with unlockCount 3 this gives the unlock_device string, then " 3 ", then
        // the times string.
        return resources.getString(R.string.unlock_device) + " " + unlockCount + " " + resources.getString(R.string.times)
    }

    fun getUnlockCountText(): String {
        return "$unlockCount " + resources.getString(R.string.times)
    }

    fun getTotalUsageText(): String {
        return UsageUtils.formatDuration(totalUsage)
    }

    /**
     * This rebuilds unlockCount and totalUsage from scratch on every call from today's usage
     * events.
     */
    fun refreshUsageStats() {
        // Both fields are zeroed so that repeated calls from the notification refresh replace the
        // totals instead of adding to them.
        unlockCount = 0
        totalUsage = 0
        val appUsageEntries = ArrayList<UsageRecord>()
        val mUsageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Holds the first resume time of each package whose session is still open. Further resumes
        // before a pause do not move it.
        val startPoints = HashMap<String, Long>()
        val latestPackageEventMap = HashMap<String, UsageEventWrapper>()
        val rangeTimestamp = UsageUtils.getRange(UsageRange.TODAY)
        val stats = mUsageStatsManager.queryEvents(rangeTimestamp[0], rangeTimestamp[1])
        // One Event object is reused and refilled by every getNextEvent call.
        val currentEvent = UsageEvents.Event()
        // lastEventTime and didResume count unlocks. After any pause, the next resume adds one if
        // it comes more than 1000 ms later. For example, a pause at 10_000 followed by a resume at
        // 10_500 is an app switch and is not counted, while a resume at 60_000 is counted.
        var lastEventTime: Long = 0
        var didResume = false
        while (stats.hasNextEvent()) {
            stats.getNextEvent(currentEvent)
            val eventType = currentEvent.eventType
            val eventTimestamp = currentEvent.timeStamp
            val eventPackage = currentEvent.packageName
            if (eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                // Each package gets exactly one record, created on its first resume today.
                if (appUsageEntry(appUsageEntries, eventPackage) == null) {
                    val appUsageEntry = UsageRecord()
                    appUsageEntry.packageName = eventPackage
                    appUsageEntries.add(appUsageEntry)
                }
                if (!startPoints.containsKey(eventPackage)) {
                    startPoints[eventPackage] = eventTimestamp
                }
                if (didResume) {
                    if (currentEvent.timeStamp - lastEventTime > 1000) {
                        unlockCount += 1
                    }
                    didResume = false
                }
            }
            if (eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                if (startPoints.size > 0 && startPoints.containsKey(eventPackage)) {
                    // A pause is recorded only for a package with an open session. A pause with no
                    // earlier resume is ignored, apart from the unlock timing that follows.
                    latestPackageEventMap[eventPackage] = UsageEventWrapper(currentEvent)
                }
                lastEventTime = currentEvent.timeStamp
                if (startPoints.containsKey(eventPackage) && latestPackageEventMap.containsKey(eventPackage)) {
                    val lastEventWrapper = latestPackageEventMap[eventPackage]
                    val appUsageEntry = appUsageEntry(appUsageEntries, eventPackage)
                    if (appUsageEntry != null) {
                        appUsageEntry.lastTimeUsed = lastEventWrapper!!.timeStamp
                        val sum = lastEventWrapper.timeStamp - startPoints[eventPackage]!!
                        if (sum > 999) {
                            appUsageEntry.totalTime += sum
                            appUsageEntry.openCount = appUsageEntry.openCount + 1
                        }
                    }
                    // Removing both entries closes the session, so the package's next resume opens
                    // a new one.
                    startPoints.remove(eventPackage)
                    latestPackageEventMap.remove(eventPackage)
                }
                // Set after a pause of any package, so the very next resume of any package is
                // checked for an unlock.
                didResume = true
            }
        }
        // Uninstalled apps are hidden by default and the launcher is counted by default. The
        // package named "android" is always skipped.
        val hideUninstallApp = UsageUtils.getBooleanPref(this, "HIDE_UNINSTALL_APP",true)
        val ignoreHomeScreen = UsageUtils.getBooleanPref(this, "IGNORE_HOME_SCREEN",false)
        if (appUsageEntries.size > 0) {
            for (appUsageEntry in appUsageEntries) {
                if (hideUninstallApp && !UsageUtils.isPackageInstalled(packageManager, appUsageEntry.packageName)) {
                    continue
                }
                if (ignoreHomeScreen && UsageUtils.isDefaultLauncher(this, appUsageEntry.packageName)) {
                    continue
                }
                if (appUsageEntry.packageName == "android") {
                    continue
                }
                appUsageEntry.appName = UsageUtils.getShortAppName(packageManager, appUsageEntry.packageName)
                // Only sums above 999 are ever added, so this check leaves out only records with
                // no counted session.
                if (appUsageEntry.totalTime > 999) {
                    totalUsage += appUsageEntry.totalTime
                }
            }
        }
    }

    fun cancelNotification() {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(NOTIFICATION_ID)
    }

    fun startMonitoring() {
        // Throws if appMonitor is still null, that is, if called before onCreate.
        val monitor = appMonitor!!
        // The next tick reads the foreground app's usage from the events again: while app limits
        // were off, ticks moved the package on without its usage.
        setCurrentPackage("")
        monitor.setListener(object : AppMonitor.Listener {
            override fun onForegroundPackage(pkName: String) {
                // Ticks in this app's own package, such as LockActivity or MainActivity, neither
                // lock anything nor change currentPackage.
                if (pkName != getPackageName()) {
                    // Prefs are read on every tick, so settings changes take effect without
                    // restarting the monitor.
                    val downTimeEnabled = UsageUtils.getBooleanPref(this@ScreenTimeService, "DOWNTIME", false)
                    if (downTimeEnabled) {
                        if (shouldBlockPackage(pkName)) {
                            launchLockActivity(0, pkName)
                            // Returning here also skips setCurrentPackage. The next tick in the
                            // same package therefore sees a different package and resyncs usage
                            // from events.
                            return
                        }
                    }
                    val appLimitsEnabled = UsageUtils.getBooleanPref(this@ScreenTimeService, "APP_LIMITS", false)
                    if (appLimitsEnabled) {
                        val appLimit = UsageUtils.getIntPref(this@ScreenTimeService, pkName + "l", 0)
                        val currentEstimatedTime = UsageUtils.getEstimatedTime(this@ScreenTimeService, pkName)
                        // The limit is stored in minutes under the package name plus "l". For
                        // example, 30 stored minutes plus an estimate of 0 gives 1_800_000 ms. A
                        // result of 0 means no limit.
                        val currentLimit = (appLimit + currentEstimatedTime) * 60 * 1000
                        // If the package is unchanged since the last other app's tick (ticks in
                        // this app, such as LockActivity, are skipped), usage is advanced by one
                        // tick (1000 ms, matching setInterval). Otherwise usage is resynced from
                        // the usage events.
                        if (pkName == getCurrentPackage()) {
                            setCurrentAppUsage(getCurrentAppUsage() + 1000)
                            // Packages without a launch intent are never locked by the app limit.
                            if (UsageUtils.hasLaunchIntent(packageManager, pkName)) {
                                if (currentLimit > 0) {
                                    if (currentLimit > getCurrentAppUsage()) {
                                        val remaining = (currentLimit - getCurrentAppUsage()).toInt()
                                        // Usage steps by exactly 1000, so remaining/1000 drops by
                                        // one per tick and equals 60 on just one tick. For
                                        // example, 1_800_000 minus 1_740_000 leaves 60_000, and
                                        // the toast shows.
                                        if ((remaining / 1000) == 60) {
                                            Toast.makeText(this@ScreenTimeService, getString(R.string.suggest_allow_app_limit_remind), Toast.LENGTH_LONG).show()
                                        }
                                    } else {
                                        // Once usage reaches the limit, the lock opens on every
                                        // tick while the package stays in front.
                                        launchLockActivity(1, pkName)
                                    }
                                }
                            }
                        } else {
                            // queryAppUsageTime counts only closed sessions, so the counter
                            // restarts from the closed total without the session now in progress.
                            setCurrentAppUsage(queryAppUsageTime(pkName))
                            if (UsageUtils.hasLaunchIntent(packageManager, pkName)) {
                                if (currentLimit > 0) {
                                    // After a resync the reminder toast is not checked. Only the
                                    // limit itself can trigger the lock.
                                    if (currentLimit <= getCurrentAppUsage()) {
                                        launchLockActivity(1, pkName)
                                    }
                                }
                            }
                        }
                    }
                    // Reached on every path except the downtime lock above.
                    setCurrentPackage(pkName)
                }
            }
        })
        // The 1000 ms interval matches the +1000 added per tick in the listener, so the two must
        // change together.
        monitor.setInterval(1000L)
        monitor.start(this)
    }

    fun stopMonitoring() {
        appMonitor?.stop()
    }

    fun shouldBlockPackage(packageName: String): Boolean {
        // Downtime blocks apps only inside the saved schedule. A true boolean pref under
        // the bare package name exempts that package.
        if (!UsageUtils.isWithinActiveHours(this)) return false
        // Checks run in order: the schedule, then the per-package exemption, then the launch
        // intent. Only apps with a launch intent are blocked.
        val disabledApp = UsageUtils.getBooleanPref(this, packageName, false)
        if (disabledApp) return false
        return UsageUtils.hasLaunchIntent(packageManager, packageName)
    }

    /** 通知样式 RemoteViews：解锁次数 + 今日使用时长 */
    fun showUsageNotification() {
        val notificationIntent = Intent(this, MainActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both notifications use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent. Android 12 and later require the mutability flag.
        val notificationPendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating one again with the same id keeps any
        // importance the user has changed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "10001",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_MIN
            )
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        // Recomputed before the views are filled, so the texts below read fresh unlockCount and
        // totalUsage values.
        refreshUsageStats()
        val mBuilder = NotificationCompat.Builder(this, "10001")
        val mRemoteViews = RemoteViews(packageName, R.layout.notification)
        mRemoteViews.setTextViewText(R.id.title, getUnlockCountText())
        mRemoteViews.setTextViewText(R.id.content, getTotalUsageText())
        mRemoteViews.setTextViewText(R.id.content_label, getString(R.string.today_usage_time))
        mRemoteViews.setTextViewText(R.id.title_label, getString(R.string.unlock_device))

        mBuilder.setSmallIcon(R.drawable.ic_notification)
        mBuilder.setContentTitle(getUnlockMessage())
        mBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        mBuilder.setCustomContentView(mRemoteViews)
        mBuilder.setAutoCancel(false)
        mBuilder.setOngoing(true)
        mBuilder.setChannelId("10001")
        mBuilder.priority = NotificationCompat.PRIORITY_MIN
        mBuilder.setContentIntent(notificationPendingIntent)
        // Posting under NOTIFICATION_ID replaces the foreground notification with the usage view.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build())
    }

    /** 前台服务常驻通知 */
    fun startForegroundNotification() {
        val notificationIntent = Intent(this, MainActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notificationPendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "10001",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_MIN
            )
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
        val mBuilder = NotificationCompat.Builder(this, "10001")
        mBuilder.setSmallIcon(R.drawable.ic_notification)
        mBuilder.setContentTitle(getString(R.string.app_name))
        mBuilder.setAutoCancel(false)
        mBuilder.setOngoing(true)
        mBuilder.setChannelId("10001")
        mBuilder.priority = NotificationCompat.PRIORITY_MIN

        mBuilder.setContentIntent(notificationPendingIntent)
        // Promotes the service to the foreground. Both notification methods use NOTIFICATION_ID,
        // so they update one notification.
        startForeground(NOTIFICATION_ID, mBuilder.build())
    }

    /** 屏幕与状态变化广播 */
    inner class ScreenTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without a context, intent or action is ignored.
            if (context == null || intent == null || intent.action == null) {
                return
            }
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                // Polling stops while the screen is off, so no foreground ticks or lock checks run
                // then.
                stopMonitoring()
            } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                // Monitoring restarts on every unlock, whatever the DOWNTIME and APP_LIMITS prefs
                // say.
                startMonitoring()
                /** 处理锁屏再解锁的情况 **/
                showUsageNotification()
            } else if ("com.ixledor.screentime.settings" == intent.action) {
                // The settings action reapplies the prefs. Monitoring runs if either feature is on
                // and stops otherwise.
                val downTimeEnabled = UsageUtils.getBooleanPref(context, "DOWNTIME", false)
                val appLimitsEnabled = UsageUtils.getBooleanPref(context, "APP_LIMITS", false)
                if (downTimeEnabled || appLimitsEnabled) {
                    startMonitoring()
                } else {
                    stopMonitoring()
                }
            } else {
                // The remaining registered action, the notification action, only refreshes the
                // notification.
                showUsageNotification()
            }
        }
    }

    /**
     * This returns the milliseconds this package spent today in sessions over one second. A
     * session still open at the end is not counted. For example, a resume at 2_000 and a pause at
     * 9_000 gives 7_000.
     */
    fun queryAppUsageTime(packageName: String): Long {
        val mUsageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val rangeTimestamp = UsageUtils.getRange(UsageRange.TODAY)
        val stats = mUsageStatsManager.queryEvents(rangeTimestamp[0], rangeTimestamp[1])
        val currentEvent = UsageEvents.Event()
        // A startTime of 0 means no open session. Only the first resume opens one, and later
        // resumes before a pause do not move it.
        var startTime: Long = 0
        var totalTime: Long = 0
        while (stats.hasNextEvent()) {
            stats.getNextEvent(currentEvent)
            val eventType = currentEvent.eventType
            val eventTimestamp = currentEvent.timeStamp
            if (currentEvent.packageName == packageName) {
                if (eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    if (startTime == 0L) startTime = eventTimestamp
                } else if (eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                    // A pause without an open session is skipped. Every pause with an open session
                    // resets startTime, even when a session under one second is dropped.
                    if (startTime > 0) {
                        val sum = currentEvent.timeStamp - startTime
                        if (sum > 999) {
                            totalTime += sum
                        }
                        startTime = 0
                    }
                }
            }
        }
        return totalTime
    }

    companion object {
        /**
         * Shared by the foreground notification, the usage notification and cancelNotification.
         */
        private const val NOTIFICATION_ID = 1234
    }
}
