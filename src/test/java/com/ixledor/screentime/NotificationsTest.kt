/*
 * Tests, under Robolectric, how notifications are recorded and then listed. The first test calls
 * the listener service's post and remove callbacks directly with built StatusBarNotifications,
 * then reads what the repository kept. The second seeds the repository and starts the app. It then
 * goes from Home to the per-app list and to one app's detail list, changing the interval spinner
 * and the sort dialog, and swiping a row away. Both tests reach the shared repository through
 * getInstance, and read it back through stored() on Schedulers.single(). The queued writes run on
 * that thread, so a read placed there only sees data once they have run.
 */
package com.ixledor.screentime

import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.ixledor.screentime.service.NotificationService
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.DetailsFragment
import unnamed.NotificationDatabase
import unnamed.NotificationEntity
import unnamed.NotificationFragment
import unnamed.NotificationRepository
import unnamed.ResourceIds2
import unnamed.UsageUtils

/** Job 6: notifications recorded by the listener service, listed per app and per notification. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * Package names used only as keys in the data and in the expected rows.
     */
    private val chat = "com.example.chat"
    private val mail = "com.example.mail"
    private val news = "com.example.news"
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to place rows whole days before midnight.
     */
    private val day = 86_400_000L
    /**
     * A getter, so every use calls getInstance again rather than keeping one reference in the
     * test.
     */
    private val repo get() = NotificationRepository.getInstance(AppRobot.context)

    // Read on the repository's write thread, after the writes queued before it.
    private fun stored(interval: Int = 2, pkg: String? = null) =
        (if (pkg == null) repo.getNotifications(interval) else repo.getNotifications(interval, pkg))
            .subscribeOn(Schedulers.single()).blockingGet()

    /**
     * Builds a posted notification with id 1, no tag, this process's uid and user, channel "c",
     * and [time] as its post time. deleteIntent defaults to null, so a notification has a delete
     * intent only when a caller passes one.
     */
    private fun post(pkg: String, title: String, text: String, time: Long, deleteIntent: PendingIntent? = null) =
        StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
            Notification.Builder(AppRobot.context, "c").setContentTitle(title).setContentText(text)
                .setDeleteIntent(deleteIntent).build(),
            Process.myUserHandle(), null, time)

    /**
     * The expected rows hold the first chat post, the delete-intent post and the late post, in
     * that order. Every other post below is left out.
     */
    @Test
    fun serviceStoresPostsOfOtherAppsOnceAndDropsQuicklyRemovedOnes() {
        AppRobot.installApp(chat)
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val now = System.currentTimeMillis()
        service.onNotificationPosted(post(chat, "Hi", "there", now - 60_000))
        // Same app, title and text as the previous post, 10 s later; the assertion expects no
        // second row for it.
        service.onNotificationPosted(post(chat, "Hi", "there", now - 50_000))
        // A post by the app itself; it is not expected among the rows.
        service.onNotificationPosted(post(AppRobot.context.packageName, "Own", "post", now))
        // A package that was never installed; it is not expected among the rows.
        service.onNotificationPosted(post("com.example.gone", "Not", "installed", now))
        // Posted 5 s before now and removed at once; the expected rows leave it out.
        val quick = post(chat, "Code", "1234", now - 5_000)
        service.onNotificationPosted(quick)
        service.onNotificationRemoved(quick)
        // Removed just as quickly but carrying a delete intent; it is expected to stay.
        val withDeleteIntent = post(chat, "Mail", "new", now - 4_000,
            PendingIntent.getBroadcast(AppRobot.context, 0, Intent("x"), PendingIntent.FLAG_IMMUTABLE))
        service.onNotificationPosted(withDeleteIntent)
        service.onNotificationRemoved(withDeleteIntent)
        // Removed 30 s after its post time; it is expected to stay.
        val late = post(chat, "Call", "missed", now - 30_000)
        service.onNotificationPosted(late)
        service.onNotificationRemoved(late)
        // With KEEP_TRACK false, the post that follows is expected to be ignored.
        UsageUtils.setBooleanPref(service, "KEEP_TRACK", false)
        service.onNotificationPosted(post(chat, "Tracking", "off", now))

        assertEquals(listOf("${now - 60_000} $chat Hi/there", "${now - 4_000} $chat Mail/new",
            "${now - 30_000} $chat Call/missed"), stored().map { "${it.time} ${it.packageName} ${it.title}/${it.text}" })
    }

    /**
     * Gives the texts of each row from position 0 to itemCount - 1.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the `!!`
     * fails if the list has not shown every row.
     */
    private fun rows(rv: RecyclerView) =
        (0 until rv.adapter!!.itemCount).map { AppRobot.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView) }

    /**
     * Seven rows go in: one 40 days old, two 26 days old, one 3 days old and three from today.
     * Spinner position 2 is asserted to read "Last 30 days", and 30 days takes in all but the
     * 40-day row, for a total of 6.
     */
    @Test
    fun listAndDetailFollowIntervalAndSortAndASwipeDeletes() {
        AppRobot.installApp(chat)
        AppRobot.installApp(mail)
        AppRobot.installApp(news)
        // Lists the service's component under enabled_notification_listeners, the secure setting
        // where the platform keeps enabled notification listeners.
        Settings.Secure.putString(AppRobot.context.contentResolver, "enabled_notification_listeners",
            ComponentName(AppRobot.context, NotificationService::class.java).flattenToString())
        // Interval 0 is used as the start of today. The seeded times are offsets from it, so
        // today's rows fall at 00:10, 00:20 and 00:30.
        val midnight = NotificationRepository.since(0)
        listOf(
            NotificationEntity(chat, "Ancient", "gone", midnight - 40 * day),
            NotificationEntity(chat, "Old", "news", midnight - 26 * day),
            NotificationEntity(news, "Storm", "warning", midnight - 26 * day),
            NotificationEntity(mail, "Promo", "sale", midnight - 3 * day),
            NotificationEntity(chat, "Hi", "there", midnight + 10 * 60_000),
            NotificationEntity(chat, "Lunch", "at one", midnight + 20 * 60_000),
            NotificationEntity(mail, "Invoice", "", midnight + 30 * 60_000),
        ).forEach { repo.insert(it) }

        // Home counts today's three rows: Hi, Lunch and Invoice.
        val activity = AppRobot.startApp().get()
        // Home shows today's count and has cleared the rows older than the longest interval.
        AppRobot.waitUntil { activity.findViewById<TextView>(ResourceIds2.notifications_number).text == "3" }
        // Opens its own Room handle on the same "notifications.db" file, to query the DAO directly
        // rather than through the repository.
        val db = Room.databaseBuilder(AppRobot.context, NotificationDatabase::class.java, "notifications.db").build()
        // Nothing older than the 30-day start remains, so the 40-day "Ancient" row is gone.
        assertEquals(0, db.notificationDao().getOlderThan(NotificationRepository.since(2)).subscribeOn(Schedulers.single()).blockingGet().size)
        db.close()

        activity.findViewById<View>(ResourceIds2.notifications_container).performClick()
        val list = { AppRobot.screen(activity) as NotificationFragment }
        val listRows = { rows(list().requireView().findViewById(R.id.recyclerView)) }
        // Today's rows: mail has 1, Invoice at 00:30, and chat has 2, the last at 00:20. Mail
        // comes first because its last time is later.
        AppRobot.waitUntil { AppRobot.screen(activity) is NotificationFragment && listRows().size == 2 }
        // Today, latest first: app, count, last time.
        assertEquals(listOf(listOf(mail, "1", "00:30"), listOf(chat, "2", "00:20")), listRows())

        // The last 30 days, latest first, then most notifications first (the sort dialog).
        list().requireView().findViewById<Spinner>(R.id.spinner).setSelection(2)
        // Over 30 days the news row also appears: mail reaches 2 (Promo + Invoice) and chat
        // reaches 3 (Old + Hi + Lunch).
        AppRobot.waitUntil { listRows().size == 3 }
        // Formatted the way the app shows it, not written as a literal. The row lies 26 days back,
        // so the time-zone rules in force then can give a clock time other than "00:00".
        val oldDay = android.text.format.DateFormat.format("HH:mm", midnight - 26 * day).toString()
        assertEquals(listOf(listOf(mail, "2", "00:30"), listOf(chat, "3", "00:20"), listOf(news, "1", oldDay)), listRows())
        list().requireView().findViewById<View>(R.id.sort).performClick()
        // Dialog item 1 orders by count: chat 3, mail 2, news 1.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        AppRobot.waitUntil { listRows()[0][0] == chat }
        assertEquals(listOf(listOf(chat, "3", "00:20"), listOf(mail, "2", "00:30"), listOf(news, "1", oldDay)), listRows())
        // Two choices before the first load ends: only the later load fills the list and its total.
        repeat(2) {
            list().requireView().findViewById<View>(R.id.sort).performClick()
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(it)
        }
        // The sleep gives the background loads time to finish, and idle then runs the results they
        // posted to the main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // The list's second text is the total for the 30 days: 3 + 2 + 1.
        assertEquals("6 notifications", AppRobot.texts(list().requireView())[1])

        // The chat row opens its notifications of the last 30 days, newest first.
        list().requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = { AppRobot.screen(activity) as DetailsFragment }
        val detailView = { detail().requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        AppRobot.waitUntil { AppRobot.screen(activity) is DetailsFragment && rows(detailView()).size == 3 }
        // Chat's three rows within 30 days, newest first; the 40-day row is absent.
        assertEquals(listOf(listOf("Lunch", "at one", "00:20"), listOf("Hi", "there", "00:10"), listOf("Old", "news", oldDay)), rows(detailView()))

        // A swipe through the list's touch helper deletes the row.
        val helper = (0 until detailView().itemDecorationCount).map { detailView().getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The helper keeps its callback in a private field, so the test reads it by reflection.
        // The test then calls onSwiped directly instead of playing a drag gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Swipes away row 0, which is "Lunch".
        callback.onSwiped(detailView().findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        AppRobot.waitUntil { rows(detailView()).size == 2 }
        // Only Hi and Old remain for chat; sorting makes the check independent of the repository's
        // order.
        assertEquals(listOf("Hi", "Old"), stored(2, chat).map { it.title }.sorted())

        // Back: the spinner still says what the list shows.
        activity.onBackPressed()
        // The total drops from 6 to 5 after the swipe.
        AppRobot.waitUntil { AppRobot.screen(activity) is NotificationFragment && AppRobot.texts(list().requireView()).getOrNull(1) == "5 notifications" }
        assertEquals("Last 30 days", AppRobot.texts(list().requireView())[0])
    }
}
