/*
 * Resolves a public method by reflection on a background thread and lets callers wait briefly for
 * the result. The constructor keeps the encoded class and method names and submits a
 * MethodLoadTask to the context's executor. loadMethod decodes both names with the context key,
 * loads the class, resolves the method and then releases the latch, whether it succeeded or not.
 * getMethod returns the resolved method, or null when the lookup failed or ran too long.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReflectiveMethodLoader {
    public final String methodName;
    /**
     * The count is one, and it is released exactly once, in loadMethod's finally block.
     */
    public CountDownLatch loadedLatch = new CountDownLatch(1);
    public final SignalContext context;
    /**
     * The field is written on the executor thread and read by callers without a lock, so volatile
     * makes the stored method visible to getMethod.
     */
    public volatile Method method = null;
    public final Class<?>[] parameterTypes;
    public final String className;

    public ReflectiveMethodLoader(SignalContext context, String className, String methodName, Class<?> ... parameterTypes) {
        this.context = context;
        this.className = className;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        context.getExecutor().submit(new MethodLoadTask(this));
    }

    public static void load(ReflectiveMethodLoader loader) {
        loader.loadMethod();
    }

    // Decodes a stored name with the context's decoder
    public final String decryptString(byte[] key, String encoded) throws UnsupportedEncodingException, DecodeException {
        return new String(this.context.getDecoder().decode(key, encoded), "UTF-8");
    }

    // Resolves the method in the background and releases waiting callers
    public final void loadMethod() {
        try {
            Class<?> clazz = this.context.getClassLoader().loadClass(this.decryptString(this.context.getKey(), this.className));
            if (clazz != null) {
                this.method = clazz.getMethod(this.decryptString(this.context.getKey(), this.methodName), this.parameterTypes);
            }
        }
        catch (NullPointerException | NoSuchMethodException | ClassNotFoundException | DecodeException | UnsupportedEncodingException exception) {
            // After any of these failures the method stays null. The finally block still releases
            // the latch, so waiters get null at once instead of sitting out the timeout.
            return;
        }
        finally {
            this.loadedLatch.countDown();
        }
    }

    // Waits up to two seconds for the background lookup
    public final Method getMethod() {
        if (this.method != null) {
            return this.method;
        }
        try {
            // await returns false when the two seconds pass first, for example while the lookup is
            // still running, and the method then returns null.
            if (this.loadedLatch.await(2L, TimeUnit.SECONDS)) {
                return this.method;
            }
        }
        catch (InterruptedException interruptedException) {
            return null;
        }
        return null;
    }
}
