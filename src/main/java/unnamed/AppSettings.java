/*
 * Holds one app-private SharedPreferences file behind a static instance that init sets.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one SharedPreferences store that every setting of the app goes through.
 */
public final class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences sharedPreference;

    private AppSettings(Context context) {
        sharedPreference = context.getSharedPreferences("screen_time_settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeps the application context, so no activity is held; getInstance returns null until
        // init runs.
        instance = new AppSettings(context.getApplicationContext());
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreference() {
        return sharedPreference;
    }
}
