/*
 * Wraps a ProviderModule so that each get() calls provideBindings on it again, with nothing cached
 * here. The static provideSet runs the set through a not-null check before returning it.
 */
package unnamed;

import java.util.Set;

public final class ProvidesSetFactory
  implements Provider
{
  public final ProviderModule delegate;
  
  public ProvidesSetFactory(ProviderModule module)
  {
    delegate = module;
  }
  
  public static ProvidesSetFactory create(ProviderModule module)
  {
    return new ProvidesSetFactory(module);
  }
  
  public static Set<Binding<Item>> provideSet(ProviderModule module)
  {
    Set<Binding<Item>> set = module.provideBindings();
    Preconditions.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
    return set;
  }
  
  @Override
  public final Object get()
  {
    // The result is returned as Object to satisfy Provider.
    return provideSet(delegate);
  }
}
