package unnamed;

import java.util.Set;

/**
 * Factory that asks the module for its binding set again on every get(). It caches nothing.
 */
public final class ProvidesSetFactory
  implements Provider
{
  public final ProviderModule delegate;
  
  public ProvidesSetFactory(ProviderModule paramProviderModule)
  {
    delegate = paramProviderModule;
  }
  
  public static ProvidesSetFactory create(ProviderModule paramProviderModule)
  {
    return new ProvidesSetFactory(paramProviderModule);
  }
  
  /**
   * If the module returns null, the set fails the check before it is returned.
   */
  public static Set<Binding<Item>> provideSet(ProviderModule paramProviderModule)
  {
    Set<Binding<Item>> set = paramProviderModule.provideBindings();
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
