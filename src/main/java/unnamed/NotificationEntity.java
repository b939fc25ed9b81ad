/*
 * Holds a notification's package, title, text and time, fixed at construction. Only the id can
 * change; its setter lets Room fill it in when reading rows. The column names follow the field
 * names and match the table that NotificationDatabase_Impl creates.
 */
package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One stored notification: a row of the `notifications` table. An id of 0 lets SQLite pick one. */
@Entity(tableName = "notifications")
public class NotificationEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private final String packageName;
    private final String title;
    private final String text;
    private final long time;

    public NotificationEntity(String packageName, String title, String text, long time) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
