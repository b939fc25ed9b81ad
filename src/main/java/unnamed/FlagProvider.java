/*
 * Shared supplier of a FlagValue. The default instance wraps a FlagValueFactory, and isEnabled
 * casts whatever the instance's supplier returns to FlagValue and asks it.
 */
package unnamed;

public final class FlagProvider implements Supplier {
    public static FlagProvider instance = new FlagProvider();
    public final Supplier<FlagValue> provider;

    public FlagProvider() {
        this(Suppliers.wrap(new FlagValueFactory()));
    }

    public FlagProvider(Supplier<FlagValue> provider) {
        this.provider = Suppliers.wrap(provider);
    }

    public static boolean isEnabled() {
        return ((FlagValue) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
