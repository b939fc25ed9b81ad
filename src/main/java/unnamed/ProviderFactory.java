package unnamed;

/**
 * Every get() asks all four providers again and builds a new w02. Nothing is cached here.
 */
public final class ProviderFactory<AdT, AdapterT, ListenerT extends gd1>
implements zy2 {
    public final lz2<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider;
    public final lz2<ef2> sourceProvider;
    public final lz2<kw1<AdapterT, ListenerT>> adapterProvider;
    public final lz2<hk2> stateProvider;

    public ProviderFactory(lz2<ef2> sourceProvider, lz2<hk2> stateProvider, lz2<kw1<AdapterT, ListenerT>> adapterProvider, lz2<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider) {
        this.sourceProvider = sourceProvider;
        this.stateProvider = stateProvider;
        this.adapterProvider = adapterProvider;
        this.adLoaderProvider = adLoaderProvider;
    }

    /**
     * Takes the same argument order as the constructor: source, state, adapter, ad loader.
     */
    public static <AdT, AdapterT, ListenerT extends gd1> ProviderFactory<AdT, AdapterT, ListenerT> create(lz2<ef2> sourceProvider, lz2<hk2> stateProvider, lz2<kw1<AdapterT, ListenerT>> adapterProvider, lz2<nw1<AdT, AdapterT, ListenerT>> adLoaderProvider) {
        return new ProviderFactory<AdT, AdapterT, ListenerT>(sourceProvider, stateProvider, adapterProvider, adLoaderProvider);
    }

    @Override
    public final Object get() {
        // Passes source, state, adapter, ad loader, in that order, which differs from the field
        // declaration order.
        return new w02<>(this.sourceProvider.get(), this.stateProvider.get(), this.adapterProvider.get(), this.adLoaderProvider.get());
    }
}
