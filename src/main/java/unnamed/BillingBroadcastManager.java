package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * Receives purchase update broadcasts and passes them on to a listener.
 */
public class BillingBroadcastManager {

    /**
     * The receiver is registered on this context.
     */
    public final Context context;
    public final PurchaseReceiver receiver;

    /**
     * Creates an instance of BillingBroadcastManager
     *
     * @param context  Context used to register the receiver
     * @param listener Listener called when purchases are updated
     */
    public BillingBroadcastManager(Context context, uh listener) {
        this.context = context;
        receiver = new PurchaseReceiver(listener);
    }

    /**
     * Registers the broadcast receiver
     */
    public void register() {
        // Calling this more than once registers the receiver only once.
        receiver.register(context, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    public uh getListener() {
        return receiver.listener;
    }

    public class PurchaseReceiver extends BroadcastReceiver {

        public final uh listener;
        public boolean registered;

        public PurchaseReceiver(uh listener) {
            this.listener = listener;
        }

        public void register(Context context, IntentFilter filter) {
            // registered is never cleared in this class, so every register call after the first
            // does nothing.
            if (!registered) {
                // receiver is this same instance, created in the outer constructor.
                context.registerReceiver(receiver, filter);
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The response code and the purchase list are both read from the broadcast and passed
            // to the listener unchanged.
            int responseCode = yh.a(intent, "BillingBroadcastManager");
            List<th> purchaseList = yh.a(intent.getExtras());
            listener.a(responseCode, purchaseList);
        }
    }
}
