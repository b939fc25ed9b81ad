/*
 * Singleton Provider whose get() builds a fresh CacheEntry on every call rather than reusing one.
 */
package unnamed;

public final class CachedSupplier implements Provider {
    public static final CachedSupplier INSTANCE = new CachedSupplier();

    public static CachedSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return new CacheEntry();
    }
}
