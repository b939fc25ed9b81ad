/*
 * Builds a new w02 from four lazily supplied dependencies each time get is called. create is a
 * static shortcut for the constructor and takes its arguments in the order source, state, adapter,
 * loader. get passes them on to w02 in that same order.
 */
package unnamed;

public final class ProviderFactory<AdT, AdapterT, ListenerT extends gd1>
implements Provider {
    public final ProviderLazy<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider;
    public final ProviderLazy<ef2> sourceProvider;
    public final ProviderLazy<kw1<AdapterT, ListenerT>> adapterProvider;
    public final ProviderLazy<hk2> stateProvider;

    public ProviderFactory(ProviderLazy<ef2> sourceProvider, ProviderLazy<hk2> stateProvider, ProviderLazy<kw1<AdapterT, ListenerT>> adapterProvider, ProviderLazy<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider) {
        this.sourceProvider = sourceProvider;
        this.stateProvider = stateProvider;
        this.adapterProvider = adapterProvider;
        this.adLoaderProvider = adLoaderProvider;
    }

    public static <AdT, AdapterT, ListenerT extends gd1> ProviderFactory<AdT, AdapterT, ListenerT> create(ProviderLazy<ef2> sourceProvider, ProviderLazy<hk2> stateProvider, ProviderLazy<kw1<AdapterT, ListenerT>> adapterProvider, ProviderLazy<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider) {
        return new ProviderFactory<AdT, AdapterT, ListenerT>(sourceProvider, stateProvider, adapterProvider, adLoaderProvider);
    }

    @Override
    public final Object get() {
        // All four providers are queried on every call, and this class caches nothing. Each result
        // is a separate w02 holding whatever the providers return at that moment.
        return new w02<>(this.sourceProvider.get(), this.stateProvider.get(), this.adapterProvider.get(), this.adLoaderProvider.get());
    }
}
