package unnamed;

import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;

public final class SettingsBooleanCheck
extends c13 {
    /**
     * The code argument is ignored. The superclass always receives 49.
     */
    public SettingsBooleanCheck(mz2 context, String className, String methodName, hd1.b builder, int index, int code) {
        super(context, className, methodName, builder, index, 49);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        // Failure is set first, so it remains when the invoke throws.
        this.e.b(xo1.ENUM_FAILURE);
        try {
            // Static invocation: the receiver is null. Any exception other than a missing setting
            // propagates.
            Boolean bl = (Boolean)this.f_2.invoke(null, this.b.a());
            this.e.b(bl ? xo1.ENUM_TRUE : xo1.ENUM_FALSE);
            return;
        }
        catch (InvocationTargetException invocationTargetException) {
            // A missing setting leaves the failure value in place
            if (!(invocationTargetException.getTargetException() instanceof Settings.SettingNotFoundException)) throw invocationTargetException;
        }
    }
}
