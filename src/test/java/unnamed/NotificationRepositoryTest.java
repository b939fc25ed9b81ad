/*
 * Writes NotificationEntity rows through NotificationRepository's singleton and reads them back by
 * interval index and by package. It checks clearOldData through a second Room connection to the
 * same file, then deletes by id, by fields from a time onward, and by fields alone. titles() sorts
 * and joins the titles, so each check compares one string regardless of row order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationRepositoryTest {
    private static final long DAY = 86_400_000L;

    // Read on the repository's write thread, so it runs after the writes queued before it.
    private static List<NotificationEntity> rows(Single<List<NotificationEntity>> query) {
        return query.subscribeOn(Schedulers.single()).blockingGet();
    }

    private static String titles(Single<List<NotificationEntity>> query) {
        List<String> titles = new ArrayList<>();
        for (NotificationEntity row : rows(query)) {
            titles.add(row.getTitle());
        }
        // Sorting makes the result independent of query order; no rows give "".
        Collections.sort(titles);
        return String.join(",", titles);
    }

    @Test
    public void storesReadsByIntervalAndPackageAndDeletes() {
        Application app = RuntimeEnvironment.getApplication();
        // Called on the main thread, as the service does: Room throws if a write stays there.
        NotificationRepository repo = NotificationRepository.Companion.getInstance(app);
        long now = System.currentTimeMillis();
        repo.insert(new NotificationEntity("a", "today", "x", now));
        repo.insert(new NotificationEntity("a", "week", "x", now - 3 * DAY));
        repo.insert(new NotificationEntity("b", "month", "x", now - 10 * DAY));
        repo.insert(new NotificationEntity("a", "old", "x", now - 40 * DAY));
        // Index 0 keeps only the row from now, index 1 adds the 3-day-old row, and index 2 adds
        // the 10-day-old one. The 40-day-old row falls outside all three.
        assertEquals("today", titles(repo.getNotifications(0)));
        assertEquals("today,week", titles(repo.getNotifications(1)));
        assertEquals("month,today,week", titles(repo.getNotifications(2)));
        // Filtering by package "a" at index 2 drops b's month row.
        assertEquals("today,week", titles(repo.getNotifications(2, "a")));

        // A second connection sees the rows older than the longest interval.
        NotificationDatabase second = Room.databaseBuilder(app, NotificationDatabase.class, "notifications.db").build();
        NotificationDao dao = second.notificationDao();
        // since(2) is the start of the longest interval, and only the 40-day-old row lies before
        // it.
        long cutoff = NotificationRepository.Companion.since(2);
        assertEquals("old", titles(dao.getOlderThan(cutoff)));
        repo.clearOldData();
        assertEquals("", titles(dao.getOlderThan(cutoff)));
        second.close();
        // clearOldData removed only the old row; the three rows inside the range remain.
        assertEquals("month,today,week", titles(repo.getNotifications(2)));

        repo.deleteNotification(rows(repo.getNotifications(0)).get(0).getId());
        // The week row at now − 3 days is on or after the cutoff at now − 4 days, so it goes. The
        // month row at now − 10 days is before its cutoff at now − 9 days, so it stays.
        repo.deleteSince("a", "week", "x", now - 4 * DAY);
        repo.deleteSince("b", "month", "x", now - 9 * DAY);
        assertEquals("month", titles(repo.getNotifications(2)));
        // Deleting by package, title and text removes the row whatever its time.
        repo.delete("b", "month", "x");
        assertEquals("", titles(repo.getNotifications(2)));
    }
}
