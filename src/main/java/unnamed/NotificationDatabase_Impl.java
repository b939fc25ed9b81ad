/*
 * Builds the open helper that creates, drops and checks the one notifications table, sets up
 * change tracking on that table and hands out one lazily made DAO. Room calls createOpenHelper and
 * createInvalidationTracker while it sets the database up. onOpen then keeps the opened database
 * and starts the tracker, so change notifications begin only after the first open.
 */
package unnamed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Room's implementation of NotificationDatabase, written by hand in place of the annotation
 * processor's output. Room.databaseBuilder finds it by its name. The table matches the SQL of
 * NotificationDao_Impl.
 */
public final class NotificationDatabase_Impl extends NotificationDatabase {
    /**
     * RoomOpenHelper stores this hash in the file on create and compares it on each open; the same
     * string fills both the identity and the legacy hash slots.
     */
    private static final String IDENTITY_HASH = "notifications-1";
    /**
     * Volatile so the double-checked creation in notificationDao hands other threads a fully built
     * DAO.
     */
    private volatile NotificationDao notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version and is kept equal to the version declared on
        // NotificationDatabase.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Names, types and NOT NULL flags must agree with the columns onValidateSchema
                // expects, or a freshly created table fails its own check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `title` TEXT, `text` TEXT, `time` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `notifications`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase and starts change tracking on it;
                // without this call the invalidation tracker is never set up.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                Map<String, TableInfo.Column> columns = new HashMap<>();
                // Arguments: name, type, not-null, position in the primary key (1 for id, 0 for
                // the others) and no default value.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets mean no foreign keys or indices are expected, so an extra index in
                // the file makes the tables unequal.
                TableInfo expected = new TableInfo("notifications", columns, new HashSet<>(), new HashSet<>());
                TableInfo found = TableInfo.read(db, "notifications");
                // A false result carries both table descriptions, and Room stops opening the
                // database with that message.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "notifications(unnamed.NotificationEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views, so only notifications is
        // watched.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "notifications");
    }

    @Override
    public void clearAllTables() {
        // Room forbids this on the main thread. The delete runs in one transaction, so either
        // every row goes or none does.
        assertNotMainThread();
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `notifications`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public NotificationDao notificationDao() {
        // Double-checked locking: the outer check skips the lock once the DAO exists, and the
        // inner one stops two threads that both saw null from building two DAOs.
        if (notificationDao == null) {
            synchronized (this) {
                if (notificationDao == null) {
                    notificationDao = new NotificationDao_Impl(this);
                }
            }
        }
        return notificationDao;
    }
}
