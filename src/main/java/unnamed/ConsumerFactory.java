/*
 * Builds a Consumer from nine dependencies, each held behind a ProviderLazy. The constructor only
 * stores the holders. Each call to get calls get on every holder at that moment and builds a new
 * Consumer from the results, so no Consumer is reused between calls. create is a static shortcut
 * for the constructor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ConsumerFactory implements Provider {
    public final ProviderLazy<Context> context;
    public final ProviderLazy<Executor> executor;
    public final ProviderLazy<MetadataSource> metadata;
    public final ProviderLazy<String> name;
    public final ProviderLazy<NetworkClient> networkClient;
    public final ProviderLazy<EventReporter> reporter;
    public final ProviderLazy<String> sessionId;
    public final ProviderLazy<SettingsStore> settings;
    public final ProviderLazy<TimeSource> time;

    public ConsumerFactory(ProviderLazy<Executor> executor, ProviderLazy<SettingsStore> settings, ProviderLazy<EventReporter> reporter, ProviderLazy<MetadataSource> metadata, ProviderLazy<String> name, ProviderLazy<String> sessionId, ProviderLazy<Context> context, ProviderLazy<NetworkClient> networkClient, ProviderLazy<TimeSource> time) {
        this.executor = executor;
        this.settings = settings;
        this.reporter = reporter;
        this.metadata = metadata;
        this.name = name;
        this.sessionId = sessionId;
        this.context = context;
        this.networkClient = networkClient;
        this.time = time;
    }

    @Override
    public final Object get() {
        // The argument order follows the Consumer constructor, not the order of the field
        // declarations. Swapping two same-typed values, such as name and sessionId, would still
        // compile but would pass each in the other's place.
        return new Consumer(this.executor.get(), this.settings.get(), this.reporter.get(), this.metadata.get(), this.name.get(), this.sessionId.get(), this.context.get(), this.networkClient.get(), this.time.get());
    }

    public static ConsumerFactory create(ProviderLazy<Executor> executor, ProviderLazy<SettingsStore> settings, ProviderLazy<EventReporter> reporter, ProviderLazy<MetadataSource> metadata, ProviderLazy<String> name, ProviderLazy<String> sessionId, ProviderLazy<Context> context, ProviderLazy<NetworkClient> networkClient, ProviderLazy<TimeSource> time) {
        return new ConsumerFactory(executor, settings, reporter, metadata, name, sessionId, context, networkClient, time);
    }
}
