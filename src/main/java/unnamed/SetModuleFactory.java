/*
 * Provider that, on each get call, passes the lazy provider's current value to the module and
 * returns the resulting set of bindings.
 */
package unnamed;

import java.util.Set;

public final class SetModuleFactory
    implements Provider {
  public final SetModule module;

  public final ProviderLazy<Settings3> provider;

  public SetModuleFactory(SetModule module, ProviderLazy<Settings3> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    Set<Binding<Item>> set = module.provideSet(provider.get());
    // A null set from the module fails here instead of reaching the caller.
    Preconditions.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
    return set;
  }

  public static SetModuleFactory create(
      SetModule module, ProviderLazy<Settings3> provider) {
    return new SetModuleFactory(module, provider);
  }
}
