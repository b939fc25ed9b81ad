// Stand-ins for outside library code: the ads signal library: the signal context with its app
// context, background executor, class loader and key; the decoder it hands out (which decodes
// nothing: every hidden name fails with DecodeException); the loader task (MethodLoadTask); the
// signal base (SignalTask); the signal builder (SignalBuilder) and its values (SignalValue).
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

class SignalContext {
    private static final Decoder DECODER = new Decoder();
    private final Context context;
    private final ExecutorService executor;
    private final byte[] key;

    SignalContext(Context context, ExecutorService executor, byte[] key) {
        this.context = context;
        this.executor = executor;
        this.key = key;
    }

    Context getContext() {
        return context;
    }

    ExecutorService getExecutor() {
        return executor;
    }

    ClassLoader getClassLoader() {
        return context.getClassLoader();
    }

    Decoder getDecoder() {
        return DECODER;
    }

    byte[] getKey() {
        return key;
    }

    static final class Decoder {
        byte[] decode(byte[] key, String encoded) throws DecodeException {
            throw new DecodeException("hidden names are not decoded");
        }
    }
}

final class DecodeException extends Exception {
    DecodeException(String message) {
        super(message);
    }
}

final class MethodLoadTask implements Runnable {
    private final ReflectiveMethodLoader loader;

    MethodLoadTask(ReflectiveMethodLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ReflectiveMethodLoader.load(loader);
    }
}

// A signal: record() invokes the looked-up method with the context and records the outcome in the
// builder.
abstract class SignalTask {
    final SignalContext context;
    final SignalBuilder builder;
    Method method;

    SignalTask(SignalContext context, String className, String methodName, SignalMessage.Builder builder, int index, int code) {
        this.context = context;
        this.builder = builder;
    }

    abstract void record() throws IllegalAccessException, InvocationTargetException;
}

class SignalBuilder {
    SignalValue value;

    void setValue(SignalValue value) {
        this.value = value;
    }
}

enum SignalValue {
    ENUM_FAILURE,
    ENUM_TRUE,
    ENUM_FALSE
}
