// Stand-ins for outside library code: the callback, result, lifecycle and library-version base
// types of the forwarding, result, service and LibraryVersionValue pieces. ResultBase completes its
// task with the result it is given; the rest are hooks the pieces implement, or markers.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

abstract class ParcelFileCallbackBase {
    abstract void onFile(ParcelFileDescriptor descriptor);

    abstract void onResult(ResultData result);
}

class CallbackOwner {
    interface Receiver {
        void onStream(InputStream stream);

        void onResult(ParcelableResult result);
    }

    final Receiver callback;

    CallbackOwner(Receiver callback) {
        this.callback = callback;
    }
}

class ResultData {
    Object data;
    int status;
}

final class ParcelableResult {
    final Object data;
    final int status;

    ParcelableResult(Object data, int status) {
        this.data = data;
        this.status = status;
    }
}

// A request sent to another process; deliver(...) takes its answer and complete(...) finishes task.
abstract class ResultBase<T> {
    final int requestCode;
    final int what;
    final Bundle data;
    final Task<T> task = new Task<>();

    ResultBase(int requestCode, int what, Bundle data) {
        this.requestCode = requestCode;
        this.what = what;
        this.data = data;
    }

    abstract boolean isCancelable();

    abstract void deliver(Bundle response);

    void complete(T result) {
        task.complete(result);
    }
}

abstract class ResultHolderBase {
    abstract void setResult(Bundle bundle);
}

abstract class DispatchBase {
    abstract void dispatch();
}

interface ForwardingTarget {
    void handle();
}

abstract class Listener {
    abstract void onEvent(String category, String action);
}

abstract class ReceiverHandler {
    abstract void onReceive(Context context, Intent intent);

    static void handle(ReceiverHandler handler, Context context, Intent intent) {
        handler.onReceive(context, intent);
    }
}

interface Lifecycle {
}

interface ServiceListener {
}

interface SessionState {
}

abstract class LibraryVersionBase {
    abstract String getLibraryName();

    abstract String getVersion();
}
