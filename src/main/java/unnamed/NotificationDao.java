/*
 * Declares the notifications table's queries. Reads by a time bound, optionally for one package,
 * return RxJava Singles. Deletes and inserts return nothing and run on the calling thread, which
 * NotificationRepository keeps off the main thread.
 */
package unnamed;

import java.util.List;

import io.reactivex.Single;

/** Access to the notifications table; NotificationDao_Impl holds the SQL. */
public interface NotificationDao {
    Single<List<NotificationEntity>> getOlderThan(long time);

    Single<List<NotificationEntity>> getOlderThanForPackage(long time, String packageName);

    Single<List<NotificationEntity>> getNewerThan(long time);

    Single<List<NotificationEntity>> getNewerThanForPackage(long time, String packageName);

    void deleteById(int id);

    void insert(NotificationEntity notificationEntity);

    void deleteByPackageTitleText(String packageName, String title, String text);

    void deleteByPackageTitleTextAfter(String packageName, String title, String text, long time);

    void deleteOlderThan(long time);
}
