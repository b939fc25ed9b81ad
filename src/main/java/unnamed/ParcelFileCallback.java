/*
 * Relays results to the owner's callback. A file descriptor becomes an AutoCloseInputStream, which
 * closes the descriptor when the stream is closed, and result data and status become a
 * ParcelableResult.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

public final class ParcelFileCallback extends ParcelFileCallbackBase {
    public final CallbackOwner owner;

    public ParcelFileCallback(CallbackOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onFile(ParcelFileDescriptor descriptor) {
        this.owner.callback.onStream(new ParcelFileDescriptor.AutoCloseInputStream(descriptor));
    }

    @Override
    public final void onResult(ResultData result) {
        this.owner.callback.onResult(new ParcelableResult(result.data, result.status));
    }
}
