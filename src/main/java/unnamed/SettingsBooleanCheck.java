/*
 * Signal task that calls the reflected method with the Android context and records its boolean
 * result as a true, false or failure value.
 */
package unnamed;

import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;

public final class SettingsBooleanCheck
extends SignalTask {
    public SettingsBooleanCheck(SignalContext context, String className, String methodName, SignalMessage.Builder builder, int index, int code) {
        super(context, className, methodName, builder, index, 49);
    }

    @Override
    public final void record() throws IllegalAccessException, InvocationTargetException {
        // Failure is set before the call, so any path that does not reach the second setValue
        // leaves failure recorded.
        this.builder.setValue(SignalValue.ENUM_FAILURE);
        try {
            // The method is invoked statically, with a null receiver and the Android context as
            // its only argument.
            Boolean value = (Boolean)this.method.invoke(null, this.context.getContext());
            this.builder.setValue(value ? SignalValue.ENUM_TRUE : SignalValue.ENUM_FALSE);
            return;
        }
        catch (InvocationTargetException invocationTargetException) {
            // A missing setting leaves the failure value in place
            if (!(invocationTargetException.getTargetException() instanceof Settings.SettingNotFoundException)) throw invocationTargetException;
        }
    }
}
