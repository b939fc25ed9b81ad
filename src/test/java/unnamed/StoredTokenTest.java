/*
 * Round-trips a token with its app version and timestamp through encode and decode, then checks
 * when the result counts as stale: under another app version, or once it is older than the expiry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredTokenTest {

    @Test
    public void encodedTokenDecodesWholeAndAgesAfterSevenDays() {
        long now = System.currentTimeMillis();
        StoredToken fresh = StoredToken.decode(StoredToken.encode("abc", "1.0", now));
        assertEquals("abc", StoredToken.getToken(fresh));
        assertEquals("1.0", fresh.appVersion);
        assertEquals(now, fresh.timestamp);
        assertFalse(fresh.isStale("1.0"));
        assertTrue(fresh.isStale("2.0"));

        // One day past TOKEN_EXPIRY_MS, so the token is stale even under the matching version.
        long eightDaysAgo = now - StoredToken.TOKEN_EXPIRY_MS - 86_400_000L;
        assertTrue(StoredToken.decode(StoredToken.encode("abc", "1.0", eightDaysAgo)).isStale("1.0"));
    }

    @Test
    public void plainStringIsTokenWithoutVersionAndBadJsonIsNull() {
        // A plain string becomes the whole token with no version and is stale against 1.0;
        // truncated JSON and the empty string decode to null.
        StoredToken plain = StoredToken.decode("plain-token");
        assertEquals("plain-token", plain.token);
        assertNull(plain.appVersion);
        assertTrue(plain.isStale("1.0"));

        assertNull(StoredToken.decode("{\"token\": \"abc\""));
        assertNull(StoredToken.decode(""));
    }
}
