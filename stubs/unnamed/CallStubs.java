// Stand-ins for outside library code: the call-building library types of CallFactory,
// AdaptedCallAdapter, SendOnceAction and NoOpAction (markers and the constructors the
// pieces call), and the remote call's Request, Response and Callback that AdaptedCallAdapter,
// RemoteService and GassServiceProxy share (parcelables and a binder interface with no fields).
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

interface CallAdapter<T> {
    Task<T> adapt(Request call, Settings2 settings);

    boolean isEnabled(Request call, Settings2 settings);
}

class Settings2 {
    List<String> entries;
}

interface Action {
    void run();
}

interface ExecutionOptions {
}

interface CallStore<E> {
}

final class MultiCall {
    MultiCall(CallFactory<?> factory, Object type, List<Task<?>> preconditions, Object tag) {
    }
}

final class SimpleCall {
    SimpleCall(CallFactory<?> factory, Object type, Object tag) {
    }
}

final class TypedCall<I> {
    TypedCall(CallFactory<?> factory, Object type, Object tag, Task<I> input, List<Task<I>> preconditions,
            Task<I> trigger, Object options) {
    }
}

class Request implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}

final class Response {
    static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response();
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}

interface Callback extends IInterface {
}
