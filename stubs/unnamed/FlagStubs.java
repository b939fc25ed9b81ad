// Stand-ins for outside library code: the measurement library's flag types: Phenotype flags, their
// factory, and the Supplier/Suppliers pair behind FlagProvider. Nothing overrides a flag here, so a
// flag reads the default its creator gives.
package unnamed;

interface Supplier<T> {
    T get();
}

final class Suppliers {
    // Asks the delegate once, on the first get, and hands out that value from then on.
    static <T> Supplier<T> wrap(Supplier<T> delegate) {
        return new Supplier<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = delegate.get();
                    done = true;
                }
                return value;
            }
        };
    }
}

interface Flag<T> {
    T get();
}

interface FeatureFlag {
    boolean isEnabled();
}

final class Phenotype {
    final String packageName;

    private Phenotype(String packageName) {
        this.packageName = packageName;
    }

    static Phenotype forPackage(String packageName) {
        return new Phenotype(packageName);
    }
}

final class FlagFactory {
    final Phenotype source;

    FlagFactory(Phenotype source) {
        this.source = source;
    }

    Flag<Boolean> createBooleanFlag(String name, boolean defaultValue) {
        return () -> defaultValue;
    }
}

interface FlagValue {
    boolean isEnabled();
}

// The flag behind FlagProvider has no default given by a caller: unset, it is off.
final class FlagValueFactory implements Supplier<FlagValue> {
    @Override
    public FlagValue get() {
        return () -> false;
    }
}
