package unnamed

import android.content.Context
import androidx.room.Room
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Stores the notifications the listener service records. Writes run one after another on RxJava's
 * single background thread (Room refuses writes on the main thread); reads are Singles that the
 * callers subscribe on a background scheduler.
 *
 * The interval is the index of the notifications spinner: 0 today, 1 the last 7 days, 2 the last
 * 30 days, each counted from midnight and including today.
 */
class NotificationRepository private constructor(private val app: Context) {

    interface Locator {
        fun getInstance(context: Context): NotificationRepository
    }

    companion object : Locator {
        private val INTERVAL_DAYS = intArrayOf(1, 7, 30)

        @Volatile
        private var instance: NotificationRepository? = null

        // One repository per application (a test's new application gets a new one).
        override fun getInstance(context: Context): NotificationRepository = synchronized(this) {
            val app = context.applicationContext
            instance?.takeIf { it.app === app } ?: NotificationRepository(app).also { instance = it }
        }

        /** Start (midnight) of the interval: today, or the 7 or 30 days that end today. */
        fun since(interval: Int): Long = UsageUtils.getRecentDaysRange(INTERVAL_DAYS[interval])[0]
    }

    private val dao = Room.databaseBuilder(app, NotificationDatabase::class.java, "notifications.db")
        .build().notificationDao()

    private fun write(action: () -> Unit) {
        Schedulers.single().scheduleDirect(action)
    }

    /** Keeps the longest interval the spinner offers (30 days) and deletes older rows. */
    fun clearOldData() {
        val cutoff = since(INTERVAL_DAYS.size - 1)
        write { dao.deleteOlderThan(cutoff) }
    }

    fun getNotifications(interval: Int): Single<List<NotificationEntity>> =
        dao.getNewerThan(since(interval))

    fun getNotifications(interval: Int, packageName: String): Single<List<NotificationEntity>> =
        dao.getNewerThanForPackage(since(interval), packageName)

    fun deleteNotification(id: Int) = write { dao.deleteById(id) }

    fun insert(entity: NotificationEntity) = write { dao.insert(entity) }

    fun deleteSince(packageName: String, title: String, text: String, time: Long) =
        write { dao.deleteByPackageTitleTextAfter(packageName, title, text, time) }

    fun delete(packageName: String, title: String, text: String) =
        write { dao.deleteByPackageTitleText(packageName, title, text) }
}
