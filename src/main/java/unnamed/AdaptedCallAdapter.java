/*
 * Wraps another CallAdapter so that the task it produces has its result passed through a
 * Converter. Whether this adapter applies is still decided entirely by the wrapped adapter.
 */
package unnamed;

public final class AdaptedCallAdapter<DelegateT, AdapterT> implements CallAdapter<AdapterT> {
    public final Converter<DelegateT, AdapterT> adapter;
    public final CallAdapter<DelegateT> delegate;

    public AdaptedCallAdapter(CallAdapter<DelegateT> delegate, Converter<DelegateT, AdapterT> adapter) {
        this.delegate = delegate;
        this.adapter = adapter;
    }

    @Override
    public final Task<AdapterT> adapt(Request call, Settings2 settings) {
        // The converter is handed Executors.direct to run on, and the request and settings go to
        // the delegate unchanged.
        return Tasks.transform(this.delegate.adapt(call, settings), this.adapter, Executors.direct);
    }

    @Override
    public final boolean isEnabled(Request fact, Settings2 settings) {
        return this.delegate.isEnabled(fact, settings);
    }
}
