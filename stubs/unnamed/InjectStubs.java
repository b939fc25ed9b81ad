// Stand-ins for outside library code: the dependency-injection library types the DI pieces use:
// providers, bindings, modules and the injected types themselves (markers where only the type is
// needed).
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

interface Provider {
    Object get();
}

interface ProviderLazy<T> {
    T get();
}

interface Factory<T> {
}

final class Configs {
    interface Config {
    }
}

final class Results {
    interface Result {
    }
}

class Binding<T> {
    Binding(ConfigType config, Executor executor) {
    }
}

interface Item {
}

interface Element {
    void handleEvent(String category, String action);
}

interface ProviderModule {
    Set<Binding<Item>> provideBindings();

    Set<ListenerEntry<EventHandler>> getListenerEntries();

    Set<Binding<Element>> provideElements();
}

interface SetModule {
    Set<Binding<Item>> provideSet(Settings3 settings);
}

interface Settings3 {
}

interface ConfigType {
}

interface ListenerEntry<T> {
}

interface EventHandler {
}

final class CacheEntry {
}

// The uploader that ConsumerFactory builds: plain, no entry leaves the device.
class Consumer {
    Consumer(Executor executor, SettingsStore settings, EventReporter reporter, MetadataSource metadata,
            String name, String sessionId, Context context, NetworkClient networkClient, TimeSource time) {
    }

    void accept(List<String> entries) {
    }
}

interface SettingsStore {
}

interface EventReporter {
}

interface MetadataSource {
}

interface NetworkClient {
}

interface TimeSource {
}

interface Resolver {
    Object resolve(ResolutionStack stack);
}

interface ResolutionStack {
}

final class ResolverChecks {
    // Would check the value against the DI runtime's resolution stack; no such runtime runs here.
    static void verify(Object value, ResolutionStack stack) {
    }
}

interface ef2 {
}

interface hk2 {
}

interface gd1 {
}

interface kw1<A, B> {
}

interface nw1<A, B, C> {
}

final class w02<T> {
    w02(ef2 source, hk2 state, kw1<?, ?> adapter, nw1<?, ?, ?> adLoader) {
    }
}
