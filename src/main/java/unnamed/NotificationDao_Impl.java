/*
 * Room-backed access to the notifications table. Writes (insert, delete by id, delete by
 * package/title/text with or without a lower time bound, delete older than a time) run
 * synchronously inside a transaction. Each uses a statement object built once in the constructor,
 * acquired and released per call. Reads (older or newer than a time, optionally for one package)
 * return an RxJava Single that runs the query on subscription and maps each row to a
 * NotificationEntity with its id. The database and the statement holders are the only state shared
 * between calls.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class NotificationDao_Impl implements NotificationDao {
    /**
     * All statements, queries and transactions below go through this one database.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement deleteByIdStatement;
    public final SharedSQLiteStatement deleteByPackageTitleTextStatement;
    public final SharedSQLiteStatement deleteByPackageTitleTextAfterStatement;
    public final SharedSQLiteStatement deleteOlderThanStatement;

    public NotificationDao_Impl(RoomDatabase database) {
        this.database = database;
        // The bind indices 1 to 5 follow the column order in the INSERT text. nullif turns an id
        // of 0 into NULL instead of writing 0. OR REPLACE overwrites an existing row that has the
        // same key instead of failing.
        insertionAdapter = new EntityInsertionAdapter<NotificationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationEntity entity) {
                statement.bindLong(1, entity.getId());
                // Nullable strings go through bindNull rather than being passed to bindString. A
                // null field is stored as SQL NULL.
                if (entity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPackageName());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                if (entity.getText() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getText());
                }
                statement.bindLong(5, entity.getTime());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `notifications`(`id`,`packageName`,`title`,`text`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `notifications` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationEntity entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notifications";
            }
        };
        // Each shared statement is compiled when first acquired and then reused. Every acquire
        // below is paired with a release in a finally block, so the statement is returned even
        // when execution throws.
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE  FROM notifications WHERE id =?";
            }
        };
        deleteByPackageTitleTextStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SQL "=" is never true against NULL. A null package, title or text, whether in
                // the row or as an argument, therefore matches and deletes nothing.
                return "DELETE  FROM notifications WHERE packageName =? AND title = ? AND text=?";
            }
        };
        deleteByPackageTitleTextAfterStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The strict "time >" keeps a row whose time equals the bound. Only rows after it
                // are removed.
                return "DELETE  FROM notifications WHERE packageName =? AND title = ? AND text=? AND time>?";
            }
        };
        deleteOlderThanStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Strictly older than the bound. With time 1000, a row at 1000 survives here and
                // is still returned by getNewerThan(1000).
                return "DELETE FROM notifications WHERE time <?";
            }
        };
    }

    @Override
    public Single<List<NotificationEntity>> getOlderThan(long time) {
        // The argument is bound when getOlderThan is called, not when the Single is subscribed.
        // Later changes by the caller do not affect the query.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE time <?", 1);
        query.bindLong(1, time);
        // fromCallable defers the work, so nothing touches the database until subscription, and
        // each new subscription runs the query again.
        return Single.fromCallable(new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() {
                Cursor cursor = database.query(query);
                List<NotificationEntity> list;
                try {
                    // Column indices are looked up once per query, before the loop. A missing
                    // column throws here, before any row is read.
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int packageNameColumn = cursor.getColumnIndexOrThrow("packageName");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int textColumn = cursor.getColumnIndexOrThrow("text");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    // The list is presized to the row count. A query with no matches returns an
                    // empty list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String packageName = cursor.getString(packageNameColumn);
                        String title = cursor.getString(titleColumn);
                        String text = cursor.getString(textColumn);
                        long rowTime = cursor.getLong(timeColumn);
                        NotificationEntity entity = new NotificationEntity(packageName, title, text, rowTime);
                        // The id is set after construction because the constructor takes only the
                        // four other columns. It is read as an int.
                        entity.setId(cursor.getInt(idColumn));
                        list.add(entity);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading a row
                    // throws.
                    cursor.close();
                }
                return list;
            }

            // The pooled query is released only when the callable is finalized. It must stay bound
            // until then, because every subscription reruns it.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<List<NotificationEntity>> getOlderThanForPackage(long time, String packageName) {
        // Two placeholders: time first, then package. A null package binds NULL, and "== NULL"
        // matches no rows, so the result is empty.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE time <?  AND packageName == ?", 2);
        query.bindLong(1, time);
        if (packageName == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, packageName);
        }
        return Single.fromCallable(new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() {
                Cursor cursor = database.query(query);
                List<NotificationEntity> list;
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int packageNameColumn = cursor.getColumnIndexOrThrow("packageName");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int textColumn = cursor.getColumnIndexOrThrow("text");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String rowPackageName = cursor.getString(packageNameColumn);
                        String title = cursor.getString(titleColumn);
                        String text = cursor.getString(textColumn);
                        long rowTime = cursor.getLong(timeColumn);
                        NotificationEntity entity = new NotificationEntity(rowPackageName, title, text, rowTime);
                        entity.setId(cursor.getInt(idColumn));
                        list.add(entity);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void deleteById(int id) {
        // The statement is acquired before the transaction begins and released only after
        // endTransaction.
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, id);
            statement.executeUpdateDelete();
            // This is reached only when the delete did not throw. Otherwise endTransaction rolls
            // the transaction back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }

    @Override
    public void insert(NotificationEntity notificationEntity) {
        // The insert runs in its own transaction. If the adapter throws, setTransactionSuccessful
        // is skipped and the write is rolled back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(notificationEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByPackageTitleText(String packageName, String title, String text) {
        // The bind order must match the placeholders: package 1, title 2, text 3.
        SupportSQLiteStatement statement = deleteByPackageTitleTextStatement.acquire();
        database.beginTransaction();
        try {
            if (packageName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, packageName);
            }
            if (title == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, title);
            }
            if (text == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, text);
            }
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByPackageTitleTextStatement.release(statement);
        }
    }

    @Override
    public void deleteByPackageTitleTextAfter(String packageName, String title, String text, long time) {
        SupportSQLiteStatement statement = deleteByPackageTitleTextAfterStatement.acquire();
        database.beginTransaction();
        try {
            if (packageName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, packageName);
            }
            if (title == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, title);
            }
            if (text == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, text);
            }
            // The time bound goes to the fourth placeholder, after the three string filters.
            statement.bindLong(4, time);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByPackageTitleTextAfterStatement.release(statement);
        }
    }

    @Override
    public Single<List<NotificationEntity>> getNewerThan(long time) {
        // Inclusive ">=", the complement of getOlderThan's "<". For a single time t, each row
        // lands in exactly one of the two results, unless its time is NULL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE time >=?", 1);
        query.bindLong(1, time);
        return Single.fromCallable(new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() {
                Cursor cursor = database.query(query);
                List<NotificationEntity> list;
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int packageNameColumn = cursor.getColumnIndexOrThrow("packageName");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int textColumn = cursor.getColumnIndexOrThrow("text");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String packageName = cursor.getString(packageNameColumn);
                        String title = cursor.getString(titleColumn);
                        String text = cursor.getString(textColumn);
                        long rowTime = cursor.getLong(timeColumn);
                        NotificationEntity entity = new NotificationEntity(packageName, title, text, rowTime);
                        entity.setId(cursor.getInt(idColumn));
                        list.add(entity);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<List<NotificationEntity>> getNewerThanForPackage(long time, String packageName) {
        // Same as getNewerThan, narrowed to one package. A null package yields an empty list,
        // because "== NULL" is never true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE time >=? AND packageName == ?", 2);
        query.bindLong(1, time);
        if (packageName == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, packageName);
        }
        return Single.fromCallable(new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() {
                Cursor cursor = database.query(query);
                List<NotificationEntity> list;
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int packageNameColumn = cursor.getColumnIndexOrThrow("packageName");
                    int titleColumn = cursor.getColumnIndexOrThrow("title");
                    int textColumn = cursor.getColumnIndexOrThrow("text");
                    int timeColumn = cursor.getColumnIndexOrThrow("time");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String rowPackageName = cursor.getString(packageNameColumn);
                        String title = cursor.getString(titleColumn);
                        String text = cursor.getString(textColumn);
                        long rowTime = cursor.getLong(timeColumn);
                        NotificationEntity entity = new NotificationEntity(rowPackageName, title, text, rowTime);
                        entity.setId(cursor.getInt(idColumn));
                        list.add(entity);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void deleteOlderThan(long time) {
        // Removes every row with a time before the bound in a single statement, inside one
        // transaction.
        SupportSQLiteStatement statement = deleteOlderThanStatement.acquire();
        database.beginTransaction();
        try {
            statement.bindLong(1, time);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOlderThanStatement.release(statement);
        }
    }
}
