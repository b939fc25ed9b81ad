/*
 * Broadcast receiver with no logic of its own: each broadcast, with its Context, goes to
 * ReceiverHandler.handle together with the stored target.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ForwardingReceiver extends BroadcastReceiver {

    public final ReceiverHandler target;

    public ForwardingReceiver(ReceiverHandler target) {
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ReceiverHandler.handle(this.target, context, intent);
    }
}
