/*
 * Abstract service base that leaves it to subclasses to decide which intents to accept and how to
 * handle them.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public abstract class BoundIntentService extends Service {

    public ExecutorService executor;

    public abstract boolean shouldHandle(Intent intent);

    public abstract void handleIntent(final Intent intent);

}
