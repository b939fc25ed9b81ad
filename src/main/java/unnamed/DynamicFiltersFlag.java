/*
 * Exposes one boolean flag, created once when the class is initialised with true passed at
 * creation; isEnabled unboxes the flag's current value on each call.
 */
package unnamed;

public final class DynamicFiltersFlag implements FeatureFlag {

    public static final Flag<Boolean> dynamicFiltersFlag;

    static {
        FlagFactory factory = new FlagFactory(Phenotype.forPackage("com.google.android.gms.measurement"));
        dynamicFiltersFlag = factory.createBooleanFlag("measurement.audience.dynamic_filters", true);
    }

    @Override
    public final boolean isEnabled() {
        return dynamicFiltersFlag.get().booleanValue();
    }

}
