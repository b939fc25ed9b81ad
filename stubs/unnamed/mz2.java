// Stand-ins for outside library code: the ads signal library: the signal context (mz2) with its app
// context, background executor, class loader and key; the decoder it hands out (which decodes
// nothing: every hidden name fails with mp2); the loader task (z03); the signal base (c13); the
// signal builder (cp1) and its values (xo1).
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

class mz2 {
    private static final Decoder DECODER = new Decoder();
    private final Context context;
    private final ExecutorService executor;
    private final byte[] key;

    mz2(Context context, ExecutorService executor, byte[] key) {
        this.context = context;
        this.executor = executor;
        this.key = key;
    }

    Context a() {
        return context;
    }

    ExecutorService d() {
        return executor;
    }

    ClassLoader e() {
        return context.getClassLoader();
    }

    Decoder f() {
        return DECODER;
    }

    byte[] g() {
        return key;
    }

    static final class Decoder {
        byte[] a(byte[] key, String encoded) throws mp2 {
            throw new mp2("hidden names are not decoded");
        }
    }
}

final class mp2 extends Exception {
    mp2(String message) {
        super(message);
    }
}

final class z03 implements Runnable {
    private final ReflectiveMethodLoader loader;

    z03(ReflectiveMethodLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ReflectiveMethodLoader.load(loader);
    }
}

// A signal: a() invokes the looked-up method f_2 with the context b and records the outcome in e.
abstract class c13 {
    final mz2 b;
    final cp1 e;
    Method f_2;

    c13(mz2 context, String className, String methodName, hd1.b builder, int index, int code) {
        this.b = context;
        this.e = builder;
    }

    abstract void a() throws IllegalAccessException, InvocationTargetException;
}

class cp1 {
    xo1 value;

    void b(xo1 value) {
        this.value = value;
    }
}

enum xo1 {
    ENUM_FAILURE,
    ENUM_TRUE,
    ENUM_FALSE
}
