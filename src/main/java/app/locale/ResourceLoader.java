/*
 * Holds what a loader needs: an executor and a callback for reporting, a file name and a file, and
 * a signature array chosen once from the running API level. openStream opens an asset through a
 * file descriptor and reports a "compressed" not-found error through the callback. postResult
 * wraps a code and a payload in a CallbackRunnable and runs it on the executor.
 */
package app.locale;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ResourceLoader {
    public final Executor executor;
    public final LoadCallback callback;
    public boolean loaded = false;
    public final byte[] signature;
    public final String fileName;
    public CacheEntry[] entries;
    public final File file;
    public byte[] buffer;

    public ResourceLoader(AssetManager assets, Executor executor, LoadCallback callback,
                          String fileName, File file) {
        this.executor = executor;
        this.callback = callback;
        this.fileName = fileName;
        this.file = file;
        byte[] sig = null;
        int sdk = Build.VERSION.SDK_INT;
        // Every level from 24 up has a branch, so signature is null only below API 24. For
        // example, API 29 picks sigApi28 and API 34 picks sigApi31.
        if (sdk >= 24) {
            if (sdk >= 31) {
                sig = SignatureData.sigApi31;
            } else if (sdk == 24 || sdk == 25) {
                sig = SignatureData.sigApi24;
            } else if (sdk == 26) {
                sig = SignatureData.sigApi26;
            } else if (sdk == 27) {
                sig = SignatureData.sigApi27;
            } else if (sdk == 28 || sdk == 29 || sdk == 30) {
                sig = SignatureData.sigApi28;
            }
        }
        this.signature = sig;
    }

    public final FileInputStream openStream(AssetManager assets, String name) throws IOException {
        try {
            // openFd works only for assets stored uncompressed in the package. A compressed asset
            // makes it throw FileNotFoundException, whose message the catch checks.
            AssetFileDescriptor afd = assets.openFd(name);
            return afd.createInputStream();
        } catch (FileNotFoundException fnf) {
            String msg = fnf.getMessage();
            if (msg != null && msg.contains("compressed")) {
                callback.onCompressed();
            }
            // Every not-found case returns null instead of rethrowing, so callers must check for
            // null; other IOExceptions still propagate.
            return null;
        }
    }

    public final void postResult(int codeResult, Serializable payload) {
        Runnable r = new CallbackRunnable(this, codeResult, payload);
        this.executor.execute(r);
    }
}
