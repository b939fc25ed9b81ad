/*
 * Supplies the module's set of listener entries, and checks that the set is not null before
 * returning it.
 */
package unnamed;

import java.util.Set;

public final class SetProvider implements Provider {
    public final ProviderModule module;

    public SetProvider(ProviderModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        Set<ListenerEntry<EventHandler>> set = this.module.getListenerEntries();
        // A null set from the module fails here with this message and never reaches callers.
        Preconditions.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
        return set;
    }

    public static SetProvider create(ProviderModule module) {
        return new SetProvider(module);
    }
}
