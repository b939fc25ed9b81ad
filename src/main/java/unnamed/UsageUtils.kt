/*
 * Collects helpers for tracking app usage: building epoch-millisecond day ranges from the default
 * Calendar, summing one package's foreground time from UsageEvents, formatting dates and
 * durations, launching external intents, and reading and writing settings. Every preference getter
 * and setter goes through AppSettings.getInstance().sharedPreference and ignores its Context
 * argument, so named accessors such as isPremium or getPattern are thin wrappers over the typed
 * get/set pairs. getRange maps a UsageRange to one of the range builders, and getAppUsageMillis
 * always queries the TODAY range. updateEstimatedTime and getEstimatedTime share per-package keys
 * whose day marker is today's midnight written as a string, so an estimate is only read back on
 * the day it was written.
 */
package unnamed

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.ixledor.screentime.MainActivity
import com.ixledor.screentime.R
import com.ixledor.screentime.base.BaseApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * A singleton object, so all members are called as UsageUtils.member and share the one logTag
 * below.
 */
object UsageUtils {
    /**
     * Tag used by logDebug. It is a var, so assigning it changes the tag for every later logDebug
     * call.
     */
    var logTag = "jane.doe"

    fun openDeveloperPage(context: Context) {
        try {
            // Any exception from startActivity is swallowed, so the call does nothing when no app
            // can handle the view intent.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")))
        } catch (e: Exception) {
        }

    }

    fun openPrivacyPolicy(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.example/p/privacy-policy_12.html")))
        } catch (e: Exception) {
        }

    }

    fun isPackageInstalled(packageManager: PackageManager, packageName: String): Boolean {
        var applicationInfo: ApplicationInfo? = null
        try {
            // Flags 0 ask only for the basic ApplicationInfo. A missing package throws
            // NameNotFoundException, leaves applicationInfo null and yields false.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return applicationInfo != null
    }

    fun getAppIcon(context: Context, packageName: String): Drawable {
        val packageManager = context.packageManager
        try {
            return packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Fallback icon when the package is not installed, so callers always get a non-null
        // Drawable.
        return context.resources.getDrawable(R.drawable.ic_default_app, null)
    }

    fun sendAction(context: Context?, action: String) {
        // A null context makes this a no-op instead of throwing.
        if (context != null) {
            context.sendBroadcast(Intent(action))
        }
    }

    fun openAppInStore(context: Context?) {
        val uri = Uri.parse("market://details?id=com.example.datausage")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            // NEW_TASK lets this start from a non-activity context. Only ActivityNotFoundException
            // is caught, and a null context skips the launch.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {

        }

    }

    fun logDebug(content: String) {
        Log.d(logTag, content)
    }

    /**
     * Returns one whole day. 0 gives today from midnight to now, and n > 0 gives the day n days
     * back. For example, n = 1 gives [midnight - 86,400,000, midnight], which is yesterday, and n
     * = 3 gives the day three days before today.
     */
    fun getDaysRange(previousDays: Int): LongArray {
        val endCal = Calendar.getInstance()
        endCal[Calendar.HOUR_OF_DAY] = 0
        endCal[Calendar.MINUTE] = 0
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0
        val endTime = endCal.timeInMillis

        return if (previousDays == 0) {
            longArrayOf(endCal.timeInMillis, System.currentTimeMillis())
        } else longArrayOf(endTime - previousDays * DAY_MILLIS, endTime - DAY_MILLIS * (previousDays - 1))
    }

    /**
     * 7 = get 7 days previous
     */
    fun getRecentDaysRange(previousDays: Int): LongArray {
        val endCal = Calendar.getInstance()
        endCal[Calendar.HOUR_OF_DAY] = 0
        endCal[Calendar.MINUTE] = 0
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0
        val endTime = endCal.timeInMillis

        return if (previousDays == 0) {
            longArrayOf(endCal.timeInMillis, System.currentTimeMillis())
        } else longArrayOf(endTime - DAY_MILLIS * (previousDays - 1), System.currentTimeMillis())

    }

    fun getTodayRange(): LongArray {
        val now = System.currentTimeMillis()
        val endCal = Calendar.getInstance()
        endCal[Calendar.HOUR_OF_DAY] = 0
        endCal[Calendar.MINUTE] = 0
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0

        // The end is the current instant, not the end of the day, so usage queries cover only time
        // that has passed.
        return longArrayOf(endCal.timeInMillis, now)
    }

    fun getYesterdayRange(): LongArray {
        val endCal = Calendar.getInstance()
        endCal[Calendar.HOUR_OF_DAY] = 0
        endCal[Calendar.MINUTE] = 0
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0
        val endTime = endCal.timeInMillis

        // Both ends step by a fixed DAY_MILLIS from today's midnight: [midnight - 24h, midnight].
        return longArrayOf(endTime - DAY_MILLIS, endTime)
    }

    /**
     * @param start day
     * @param end day
     * @return long[] value {start of start day, end of end day}
     */
    fun getRangeMillis(start: Date, end: Date): LongArray {
        // Both bounds are inclusive, from 00:00:00.000 of start to 23:59:59.999 of end, in the
        // default time zone.
        return longArrayOf(getStartOfDay(start), getEndOfDay(end))
    }

    fun getDateRange(date: Date): LongArray {
        return longArrayOf(getStartOfDay(date), getEndOfDay(date))
    }

    fun restartApp(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity, then MainActivity is started with a fade-in/fade-out transition.
        ActivityCompat.finishAffinity(activity)
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
    }

    /**
     * Returns milliseconds in the foreground for pkName today, from midnight to now. A
     * span still open when the events run out is not counted. A background event with no earlier
     * foreground event is ignored.
     */
    fun getAppUsageMillis(context: Context, pkName: String): Long {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Always TODAY, so the sum covers only midnight to the current instant.
        val timeRange: LongArray = getRange(UsageRange.TODAY)
        val usageEvents = usageStatsManager.queryEvents(timeRange[0], timeRange[1])
        val event = UsageEvents.Event()
        var total: Long = 0
        // 0 marks that no foreground span is open. A foreground event only starts a span when none
        // is open.
        var lastTime: Long = 0
        // Sum the foreground spans of the package, ignoring spans under one second
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event)
            val eventType = event.eventType
            val time = event.timeStamp
            if (event.packageName != pkName) {
                continue
            }
            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A repeated foreground event keeps the earlier start. For example, foreground at
                // 10:00, foreground at 10:05 and background at 10:10 count 10 minutes.
                if (lastTime == 0L) {
                    lastTime = time
                }
            } else if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                if (lastTime > 0) {
                    val span = time - lastTime
                    // Spans must be at least 1000 ms. An 800 ms span is dropped, but it still
                    // closes the open span below.
                    if (span > 999) {
                        total += span
                    }
                    lastTime = 0L
                }
            }
        }
        return total
    }

    /**
     * Midnight at the start of today in the default time zone, as epoch milliseconds.
     */
    fun getTodayStart(): Long {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0

        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    fun getRange(range: UsageRange): LongArray {
        when (range) {
            UsageRange.TODAY -> return getTodayRange()
            UsageRange.YESTERDAY -> return getYesterdayRange()
            UsageRange.THIS_WEEK -> return getRecentDaysRange(7)
            else -> return getRecentDaysRange(30)
        }
    }

    fun getStartOfDay(date: Date): Long {
        val cal = Calendar.getInstance()
        cal.time = date
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    fun getEndOfDay(date: Date): Long {
        val cal = Calendar.getInstance()
        cal.time = date
        // Sets the last millisecond of the day (23:59:59.999), not the next midnight, so a range
        // built from it is inclusive.
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999
        return cal.timeInMillis
    }

    fun spinView(view: View) {
        // Pivots on the view's centre, because both axes use RELATIVE_TO_SELF at 0.5.
        val rotate = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 500
        // repeatCount 1 plays the 500 ms turn twice, so the spin lasts one second in total.
        rotate.repeatCount = 1
        rotate.interpolator = LinearInterpolator()
        view.startAnimation(rotate)
    }

    fun shareApp(activity: Context?) {
        // A null context skips sharing. The text is a store link, and the subject is the app's
        // name.
        if (activity != null) {
            val appName = activity.getString(R.string.app_name)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val description = "https://play.google.com/store/apps/details?id=" + "com.example.screentime"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
            shareIntent.putExtra(Intent.EXTRA_TEXT, description)
            activity.startActivity(Intent.createChooser(shareIntent, "Share via..."))
        }

    }

    /**
     * Stored per package under three keys: the package name plus "LD" (midnight of the last update
     * day, as a string), "ET" (estimated minutes) and "l" (the limit in minutes). On a new day the
     * estimate restarts. It becomes 20, or 1440 (a full day in minutes) when isIncreaseAnotherApp
     * is set.
     */
    fun updateEstimatedTime(context: Context, packageName: String, isIncreaseAnotherApp: Boolean) {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        // The day marker is midnight's epoch millis as a string. getEstimatedTime compares against
        // the same form, so both must keep building it identically.
        val today = cal.timeInMillis.toString()
        // Defaulting to today means a package with no stored day takes the same-day branch on its
        // first call.
        val lastDayUse = getStringPref(context, packageName + "LD", today)
        val newEstimatedTime: Int
        if (lastDayUse == today) {
            // Integer division truncates to whole minutes. For example, 125,999 ms gives 2.
            val currentUsage = (getAppUsageMillis(context, packageName) / 60000).toInt()
            val offsetUsage = getIntPref(context, packageName + "l", 0)
            // Today's measured minutes past the limit. For example, usage 35 and limit 10 give 25,
            // so the new estimate is 45 and the limit is reached again 20 minutes from now.
            val oldEstimatedTime = currentUsage - offsetUsage
            // 1440 ignores measured usage, so the estimate covers a full day whatever has been
            // used.
            newEstimatedTime = if (!isIncreaseAnotherApp) oldEstimatedTime + 20 else 1440
        } else {
            newEstimatedTime = if (!isIncreaseAnotherApp) 20 else 1440
        }
        // ET is written before LD. Both are asynchronous apply() writes, but the in-memory values
        // update at once for later reads.
        setIntPref(context, packageName + "ET", newEstimatedTime)
        setStringPref(context, packageName + "LD", today)
    }

    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect needs API 26. Older devices use the deprecated duration overload. Both
        // vibrate for 30 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(30)
        }
    }

    fun sendEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. Exceptions from
        // launching are swallowed.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        try {
            context.startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (e: Exception) {

        }

    }

    fun getShortAppName(packageManager: PackageManager, packageName: String): String {
        var applicationInfo: ApplicationInfo? = null
        try {
            // When the package is missing, applicationInfo stays null and the package name itself
            // is used as the label below.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        val applicationName = if (applicationInfo != null)
            applicationInfo.loadLabel(packageManager)
        else
            packageName
        var text = applicationName.toString()
        // Hyphens count as word breaks, and only the first two words are kept when there are more
        // than two. For example, "Foo-Bar Baz" becomes "Foo Bar", while "Foo Bar" is unchanged.
        text = text.replace("-", " ")
        val texts = text.split(" ").toTypedArray()
        if (texts.size > 2) {
            text = texts[0] + " " + texts[1]
        }
        return text
    }

    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT or MODE_IGNORED gives false.
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun formatDate(date: Date): String {
        // Fixed month/day pattern with Locale.US, so digits and separators do not vary with the
        // device locale.
        val sdf = SimpleDateFormat("MM/dd", Locale.US)
        return sdf.format(date)
    }

    fun formatDateOffset(i: Int): String {
        val sdf = SimpleDateFormat("MM/dd", Locale.US)
        val cal = GregorianCalendar.getInstance()
        cal.time = Date()
        // Adding to DAY_OF_YEAR carries over into the month and year. A negative i moves back in
        // time.
        cal.add(Calendar.DAY_OF_YEAR, i)
        return sdf.format(cal.time)
    }

    /**
     * @param i 1: tomorrow, 2: the day after the tomorrow ..
     */
    fun getDateAfterDays(i: Int): Date {
        val cal = GregorianCalendar.getInstance()
        cal.time = Date()
        cal.add(Calendar.DAY_OF_YEAR, i)
        return cal.time
    }

    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        if (seconds < 60) {
            // Under a minute the minutes field is forced to 0. For example, 45,000 ms gives "0m
            // 45s".
            return String.format("%sm %ss", 0, seconds)
        } else if (seconds < 60 * 60) {
            return String.format("%sm %ss", seconds / 60, seconds % 60)
        }
        // For example, 3,725,000 ms is 3725 s, which gives "1h 2m 5s".
        return String.format("%sh %sm %ss", seconds / 3600, seconds % 3600 / 60, seconds % 3600 % 60)
    }

    fun formatHoursMinutes(millis: Long): String {
        val seconds = millis / 1000
        if (seconds < 60) {
            return String.format("%sm %ss", 0, seconds)
        } else if (seconds < 60 * 60) {
            return String.format("%sm %ss", seconds / 60, seconds % 60)
        }
        // Same as formatDuration below an hour, but drops the seconds once an hour is reached. For
        // example, 3725 s gives "1h 2m".
        return String.format("%sh %sm", seconds / 3600, seconds % 3600 / 60)
    }

    fun formatDateTime(time: Long): String {
        try {
            val timeFormat = "MM-dd HH:mm"
            // The trim predicate strips leading and trailing characters at or below a space. On
            // any exception the method returns an empty string.
            return DateFormat.format(timeFormat, Date(time)).toString().trim { it <= ' ' }
        } catch (ex: Exception) {
        }

        return ""
    }

    fun formatTime(time: Long): String {
        try {
            val timeFormat = "HH:mm"
            return DateFormat.format(timeFormat, Date(time)).toString().trim { it <= ' ' }
        } catch (ex: Exception) {
        }

        return ""
    }

    fun hasLaunchIntent(packageManager: PackageManager, packageName: String): Boolean {
        // True only when the package exposes a launcher entry point, which is not the same test as
        // being installed.
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    fun isDefaultLauncher(context: Context, pkg: String): Boolean {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // Resolves which activity handles HOME with MATCH_DEFAULT_ONLY, then compares only its
        // package name.
        val result = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return result.activityInfo.packageName == pkg
    }

    fun isWithinActiveHours(context: Context): Boolean {
        val cal = Calendar.getInstance()
        val minute = cal.get(Calendar.MINUTE)
        val hour = cal.get(Calendar.HOUR_OF_DAY)

        // Start and end are minutes since midnight. The defaults 600 and 660 mean 10:00 and 11:00.
        val start = getStartTime(context)
        val end = getEndTime(context)
        val hourStart = start / 60
        val minuteStart = start % 60
        val hourEnd = end / 60
        val minuteEnd = end % 60

        // When start is before end the window is an AND of both bounds. Otherwise it wraps past
        // midnight and either bound suffices. For example, start 1320 (22:00) and end 360 (06:00)
        // return true at 23:00 and at 05:00. Both comparisons are strict, so the exact start
        // minute is outside. When start equals end, every minute but that one is inside.
        return if (hourStart < hourEnd || hourStart == hourEnd && minuteStart < minuteEnd) {
            (hourStart < hour || hourStart == hour && minuteStart < minute) && (hour < hourEnd || hour == hourEnd && minute < minuteEnd)
        } else {
            (hourStart < hour || hourStart == hour && minuteStart < minute) || (hour < hourEnd || hour == hourEnd && minute < minuteEnd)
        }
    }

    fun setPremiumVersion(context: Context, value: Boolean) {
        setBooleanPref(context, "PREMIUM_VERSION", value)
    }

    fun isPremium(context: Context): Boolean {
        return getBooleanPref(context, "PREMIUM_VERSION", false)
    }

    fun setSavePercentage(context: Context, value: String) {
        setStringPref(context, "keySavePercentage", value)
    }

    fun getPriceSubscriptionYearly(context: Context): String {
        // Returns an empty string until a yearly price has been stored.
        return getStringPref(context, "PriceSubscriptionYearly", "")!!
    }

    fun setPriceSubscriptionYearly(context: Context, value: String) {
        setStringPref(context, "PriceSubscriptionYearly", value)
    }

    fun getLastReviewAskTime(): Long {
        // Uses the application instance because the preference helpers do not use the context. The
        // default of 0 means no time has been recorded.
        return getLongPref(BaseApp.getInstance(), "LastTimeAskReview", 0)
    }

    fun setLastReviewAskTime(value: Long) {
        setLongPref(BaseApp.getInstance(), "LastTimeAskReview", value)
    }

    fun getStartTime(context: Context): Int {
        return getIntPref(context, "PREF_START_TIME", 600)
    }

    fun getEndTime(context: Context): Int {
        return getIntPref(context, "PREF_END_TIME", 660)
    }

    fun getKeySavePercentage(context: Context): String {
        return getStringPref(context, "keySavePercentage", "")!!
    }

    fun getPriceSubscription3Months(context: Context): String {
        return getStringPref(context, "PriceSubscription3Months", "")!!
    }

    fun isFingerprintEnabled(context: Context): Boolean {
        return getBooleanPref(context, "enable_fingerprint", false)
    }

    fun setIntPref(context: Context, key: String, value: Int) {
        // apply() updates the shared in-memory map immediately and writes to disk asynchronously.
        // The context parameter is unused, as in every pref helper below.
        AppSettings.getInstance().sharedPreference.edit().putInt(key, value).apply()
    }

    fun setPriceSubscription3Months(context: Context, value: String) {
        setStringPref(context, "PriceSubscription3Months", value)
    }

    fun getPattern(context: Context): String {
        return getStringPref(context, "pattern", "")!!
    }

    fun setPattern(context: Context, pattern: String) {
        setStringPref(context, "pattern", pattern)
    }

    fun setPatternEnabled(context: Context, value: Boolean) {
        setBooleanPref(context, "enable_pattern", value)
    }

    fun isPatternEnabled(context: Context): Boolean {
        return getBooleanPref(context, "enable_pattern", false)
    }

    fun setFingerprintEnabled(context: Context, value: Boolean) {
        setBooleanPref(context, "enable_fingerprint", value)
    }

    fun getBooleanPref(context: Context, key: String, defVal: Boolean): Boolean {
        return AppSettings.getInstance().sharedPreference.getBoolean(key, defVal)
    }


    fun setBooleanPref(context: Context, key: String, value: Boolean) {
        AppSettings.getInstance().sharedPreference.edit().putBoolean(key, value).apply()
    }

    /**
     * Nullable because SharedPreferences.getString is. Callers above use !!, relying on a non-null
     * default when the key is absent.
     */
    fun getStringPref(context: Context, key: String, defVal: String): String? {
        return AppSettings.getInstance().sharedPreference.getString(key, defVal)
    }

    fun setStringPref(context: Context, key: String, value: String) {
        AppSettings.getInstance().sharedPreference.edit().putString(key, value).apply()
    }

    fun setLongPref(context: Context, key: String, value: Long) {
        AppSettings.getInstance().sharedPreference.edit().putLong(key, value).apply()
    }

    fun getLongPref(context: Context, key: String, defVal: Long): Long {
        return AppSettings.getInstance().sharedPreference.getLong(key, defVal)
    }

    fun getIntPref(context: Context, key: String, defVal: Int): Int {
        return AppSettings.getInstance().sharedPreference.getInt(key, defVal)
    }

    fun isFingerprintAvailable(context: Context): Boolean {
        // Fingerprint checks need API 23. Below that both fingerprint helpers report false without
        // touching the hardware.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat.from(context).isHardwareDetected()
        } else false

    }

    fun hasEnrolledFingerprints(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat.from(context).hasEnrolledFingerprints()
        } else false

    }


    fun isNotificationListenerEnabled(context: Context): Boolean {
        val pkgName = context.packageName
        // The secure setting is a colon-separated list of flattened component names. An empty or
        // absent value means no listener is enabled.
        val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        if (!TextUtils.isEmpty(flat)) {
            val names = flat.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (name in names) {
                // Entries that do not parse are skipped, and a match needs only the package name,
                // not a particular service class.
                val cn = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun getEstimatedTime(context: Context, pkName: String): Int {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val todayStart = cal.timeInMillis
        // The estimate counts only if it was written today. A stored day from an earlier date, or
        // no stored day, yields 0.
        return if (todayStart.toString() == getStringPref(context, pkName + "LD", "")) {
            getIntPref(context, pkName + "ET", 0)
        } else {
            0
        }

    }

    fun getTomorrowStart(): Long {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0

        cal[Calendar.MILLISECOND] = 0
        val today = cal.timeInMillis
        // A fixed 24-hour step from today's midnight.
        return today + DAY_MILLIS
    }

    fun getYesterdayStart(): Long {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0

        cal[Calendar.MILLISECOND] = 0
        val today = cal.timeInMillis
        // A fixed 24-hour step back from today's midnight.
        return today - DAY_MILLIS
    }

    fun getSubscriptionIds(): List<String> {
        val iapLevel = getIapLevel()
        // Levels 2 to 5 select their suffixed product sets. Any other value, including the default
        // -1 and level 1, uses the unsuffixed ids. Each list is ordered monthly, three months,
        // yearly.
        return when (iapLevel) {
            2L -> listOf("sub_monthly_2", "sub_3_months_2", "sub_yearly_2")
            3L -> listOf("sub_monthly_3", "sub_3_months_3", "sub_yearly_3")
            4L -> listOf("sub_monthly_4", "sub_3_months_4", "sub_yearly_4")
            5L -> listOf("sub_monthly_5", "sub_3_months_5", "sub_yearly_5")
            else -> listOf("sub_monthly", "sub_3_months", "sub_yearly")
        }
    }

    fun getIapLevel(): Long {
        // -1 means no level has been stored.
        return getLongPref(BaseApp.getInstance(), "REMOTE_CONFIGS_IAP_LEVEL", -1)
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds, the fixed step used by the range helpers.
     */
    const val DAY_MILLIS: Long = 86400000
}
