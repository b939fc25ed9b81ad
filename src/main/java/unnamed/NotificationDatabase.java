package unnamed;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The app's Room database. No annotation processor runs: NotificationDatabase_Impl is written by hand. */
@Database(entities = {NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class NotificationDatabase extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
