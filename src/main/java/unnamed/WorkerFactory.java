/*
 * Provider that builds a new Binding on every get from the current values of a config provider and
 * an executor provider. Neither provider is read until get is called.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class WorkerFactory implements Provider {
    public final ProviderLazy<ConfigType> sourceProvider;
    public final ProviderLazy<Executor> executorProvider;

    public WorkerFactory(ProviderLazy<ConfigType> sourceProvider, ProviderLazy<Executor> executorProvider) {
        this.sourceProvider = sourceProvider;
        this.executorProvider = executorProvider;
    }

    public static WorkerFactory create(ProviderLazy<ConfigType> sourceProvider, ProviderLazy<Executor> executorProvider) {
        return new WorkerFactory(sourceProvider, executorProvider);
    }

    @Override
    public final Object get() {
        // Each call asks both lazy providers again, so each Binding holds whatever they return at
        // that moment.
        Binding binding = new Binding(this.sourceProvider.get(), this.executorProvider.get());
        Preconditions.checkNotNull(binding, "Cannot return null from a non-@Nullable @Provides method");
        return binding;
    }
}
