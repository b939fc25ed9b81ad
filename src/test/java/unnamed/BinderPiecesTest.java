/*
 * Exercises three pieces: how AdLoaderStub dispatches transaction codes, how OmidStub.asInterface
 * chooses between a local interface and a proxy, and how BillingBroadcastManager registers its
 * receiver and forwards broadcasts. An anonymous AdLoaderStub returns fixed values and logs its
 * void calls into calls. call() writes the interface token and the ints into a Parcel, runs
 * transact, and reads the reply's exception header before returning the reply. The billing test
 * sends one purchase update and checks what reaches the callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// AdLoaderStub, OmidStub.asInterface and BillingBroadcastManager.
@RunWith(RobolectricTestRunner.class)
public class BinderPiecesTest {

    /**
     * Filled by the stub's void methods, in the order the transactions reach them.
     */
    final List<String> calls = new ArrayList<>();
    final AdLoaderStub stub = new AdLoaderStub() {
        // Only whether a request arrived is logged, not its contents.
        public void b(kf3 request) {
            calls.add("b " + (request != null));
        }

        public String o() {
            return "adapter";
        }

        public boolean C() {
            return true;
        }

        public String A0() {
            return "info";
        }

        public void a(kf3 request, int count) {
            calls.add("a " + (request != null) + " " + count);
        }
    };

    // Sends code with the given ints to the stub; the reply, or null when the code is unhandled.
    Parcel call(int code, int... ints) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.internal.client.IAdLoader");
        for (int i : ints) {
            data.writeInt(i);
        }
        if (!stub.transact(code, data, reply, 0)) {
            return null;
        }
        // The reply is rewound to 0 before reading. readException consumes the status header and
        // throws if an exception was written, which leaves the position at the result.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void adLoaderStubSendsCodesOneToFiveToTheirMethods() throws Exception {
        // Code 1 with a single int 1 must reach b with a non-null request. Code 5 with ints 1 and
        // 7 must reach a with a request and a count of 7.
        call(1, 1);
        assertEquals("adapter", call(2).readString());
        // C's boolean true comes back in the reply as the int 1.
        assertEquals(1, call(3).readInt());
        assertEquals("info", call(4).readString());
        call(5, 1, 7);
        assertEquals(List.of("b true", "a true 7"), calls);
        // Code 6 has no handler, so transact returns false and call gives null.
        assertNull(call(6));
    }

    @Test
    public void omidAsInterfaceGivesNullTheLocalInterfaceOrAProxy() {
        // A null binder gives null. A binder carrying an attached interface under the descriptor
        // gives that same object back, and a plain binder gives an OmidProxy wrapping it.
        assertNull(OmidStub.asInterface(null));
        Binder local = new Binder();
        OmidInterface omid = () -> local;
        local.attachInterface(omid, "com.google.android.gms.ads.omid.IOmid");
        assertSame(omid, OmidStub.asInterface(local));
        Binder remote = new Binder();
        OmidInterface proxy = OmidStub.asInterface(remote);
        assertTrue(proxy instanceof OmidProxy);
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void billingManagerRegistersOnceAndPassesBroadcastsOn() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> got = new ArrayList<>();
        BillingBroadcastManager manager = new BillingBroadcastManager(app, (code, purchases) -> {
            got.add(code);
            got.add(purchases.get(0).json);
            got.add(purchases.get(0).signature);
        });
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        // No receiver exists before register, and calling register twice still leaves exactly one.
        assertFalse(shadowOf(app).hasReceiverForIntent(update));
        manager.register();
        manager.register();
        assertEquals(1, shadowOf(app).getReceiversForIntent(update).size());

        // The broadcast carries response code 0 and one-element data and signature lists. The
        // callback must receive code 0 and the first purchase's json and signature.
        update.putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"orderId\":\"1\"}")))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("sig")));
        app.sendBroadcast(update);
        // Receivers are dispatched on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, "{\"orderId\":\"1\"}", "sig"), got);
    }
}
