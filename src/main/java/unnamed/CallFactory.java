/*
 * Base for building call objects around an item of type E. Every call made here gets this factory,
 * and through it shares the same execution options, scheduler and store. Subclasses supply
 * describe to turn an item into text. The three create methods differ in the kind of call built
 * and in how preconditions are passed. The static getters hand the shared parts to code that holds
 * a raw factory.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ScheduledExecutorService;

public abstract class CallFactory<E> {
    public static final Task<?> NULL_FUTURE = TaskUtils.immediate(null);
    public final ExecutionOptions options;
    public final ScheduledExecutorService scheduler;
    public final CallStore<E> store;

    public abstract String describe(E item);

    public CallFactory(ExecutionOptions options, ScheduledExecutorService scheduler, CallStore<E> store) {
        this.options = options;
        this.scheduler = scheduler;
        this.store = store;
    }

    public final MultiCall createCall(E type, Task<?>... preconditions) {
        return new MultiCall(this, type, Arrays.asList(preconditions), null);
    }

    public final SimpleCall createSimpleCall(E type) {
        return new SimpleCall(this, type, null);
    }

    public final <I> TypedCall<I> createTyped(E type, Task<I> precondition) {
        // The single precondition fills three argument slots: once on its own, once in a
        // one-element list and once more on its own.
        return new TypedCall<>(this, type, null, precondition, Collections.singletonList(precondition), precondition, null);
    }

    public static Task emptyFuture() {
        return NULL_FUTURE;
    }

    public static ExecutionOptions getOptions(CallFactory factory) {
        return factory.options;
    }

    public static ScheduledExecutorService getScheduler(CallFactory factory) {
        return factory.scheduler;
    }

    public static CallStore getStore(CallFactory factory) {
        return factory.store;
    }
}
