package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data container for a token, the app version it belongs to and the time it was stored.
 */
public final class StoredToken {

    /**
     * Seven days, which is 604,800,000 ms.
     */
    public static final long TOKEN_EXPIRY_MS = TimeUnit.DAYS.toMillis(7);
    public final String token;
    public final String appVersion;
    public final long timestamp;

    public StoredToken(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    /**
     * Encodes the given parameters as a String in JSON format.
     */
    public static String encode(String token, String appVersion, long timestamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            String error = String.valueOf(e);
            // 24 is the length of "Failed to encode token: ", so the builder needs no resizing.
            // The decode message below uses 23 for its shorter prefix.
            StringBuilder message = new StringBuilder(24 + String.valueOf(error).length());
            Log.w("FirebaseInstanceId", message.append("Failed to encode token: ").append(error).toString());
            // Callers get null when encoding fails.
            return null;
        }
    }

    /**
     * Returns the token of the given entry, or null if there is no entry.
     */
    public static String getToken(StoredToken stored) {
        return stored == null ? null : stored.token;
    }

    public static StoredToken decode(String tokenData) {
        if (TextUtils.isEmpty(tokenData)) {
            return null;
        } else {
            // Only strings starting with "{" are parsed as JSON. Malformed JSON or a missing key
            // gives null. A plain token gets a null appVersion and timestamp 0, so isStale always
            // reports it stale.
            if (tokenData.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(tokenData);
                    return new StoredToken(json.getString("token"), json.getString("appVersion"), json.getLong("timestamp"));
                } catch (JSONException e) {
                    String error = String.valueOf(e);
                    StringBuilder message = new StringBuilder(23 + String.valueOf(error).length());
                    Log.w("FirebaseInstanceId", message.append("Failed to parse token: ").append(error).toString());
                    return null;
                }
            } else {
                // Not JSON: the string itself is the token
                return new StoredToken(tokenData, null, 0L);
            }
        }
    }

    /**
     * Returns {@code true} if the token has expired or was stored for another app version.
     */
    public final boolean isStale(String localVersion) {
        // localVersion must be non-null. Example: a token stored at time T expires once the time
        // passes T plus 604,800,000 ms. A null appVersion never equals localVersion.
        return System.currentTimeMillis() > this.timestamp + TOKEN_EXPIRY_MS || !localVersion.equals(this.appVersion);
    }
}
