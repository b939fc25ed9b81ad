// Stand-ins for outside library code: the futures library the call pieces use: a Task is a result
// that completes once; Tasks.transform maps it through a Converter on an executor,
// TaskUtils.immediate gives a completed one, and Executors.direct runs work on the calling thread.
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

class Task<T> extends CompletableFuture<T> {
}

interface Converter<I, O> {
    O convert(I input);
}

final class Tasks {
    static <I, O> Task<O> transform(Task<I> input, Converter<I, O> converter, Executor executor) {
        Task<O> output = new Task<>();
        input.whenCompleteAsync((value, failure) -> {
            if (failure != null) {
                output.completeExceptionally(failure);
                return;
            }
            try {
                output.complete(converter.convert(value));
            } catch (RuntimeException e) {
                output.completeExceptionally(e);
            }
        }, executor);
        return output;
    }
}

final class TaskUtils {
    static <T> Task<T> immediate(T value) {
        Task<T> task = new Task<>();
        task.complete(value);
        return task;
    }
}

final class Executors {
    static final Executor direct = Runnable::run;
}
