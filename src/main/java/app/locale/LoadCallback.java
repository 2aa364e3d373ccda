/*
 * Receives a loader's result codes, plus a signal when an asset is found to be stored compressed.
 */
package app.locale;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int codeResult, Serializable payload);

    void onCompressed();
}
