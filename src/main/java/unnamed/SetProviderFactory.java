/*
 * Provider that asks the module for its set of element bindings on every get call and rejects a
 * null result through checkNotNull.
 */
package unnamed;

import java.util.Set;

public final class SetProviderFactory
    implements Provider {
  public final ProviderModule module;

  public SetProviderFactory(ProviderModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    Set<Binding<Element>> set = module.provideElements();
    Preconditions.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
    return set;
  }

  public static SetProviderFactory create(ProviderModule module) {
    return new SetProviderFactory(module);
  }
}
