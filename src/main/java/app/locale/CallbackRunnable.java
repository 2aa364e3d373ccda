/*
 * Delivers one result code and payload to a loader's callback: ResourceLoader.postResult creates
 * it and passes it to the loader's executor, so onResult runs on whatever thread that executor
 * uses.
 */
package app.locale;

import java.io.Serializable;

public final class CallbackRunnable implements Runnable {
    public final ResourceLoader loader;
    public final int code;
    public final Serializable payload;

    public CallbackRunnable(ResourceLoader loader, int codeResId, Serializable payload) {
        this.loader = loader;
        this.code = codeResId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.loader.callback.onResult(this.code, this.payload);
    }
}
