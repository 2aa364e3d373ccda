package app.locale;

import android.content.Context;
import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * The ART profile version tags by SDK, and the hand-over of the profile install to
 * androidx.profileinstaller.
 */
public final class SignatureData {
    public static final byte[] sigApi24 = {'0', '0', '1', 0};
    public static final byte[] sigApi26 = {'0', '0', '5', 0};
    public static final byte[] sigApi27 = {'0', '0', '9', 0};
    public static final byte[] sigApi28 = {'0', '1', '0', 0};
    public static final byte[] sigApi31 = {'0', '1', '5', 0};

    /** Receives the install's results; by default it logs them. */
    public static LoadCallback appLocaleStore = new LoadCallback() {
        @Override
        public void onResult(int codeResult, Serializable payload) {
            Log.d("ProfileInstaller", "Profile install result " + codeResult + ": " + payload);
        }

        @Override
        public void onCompressed() {
            Log.d("ProfileInstaller", "The baseline profile is compressed in the APK");
        }
    };

    private SignatureData() {}

    /** Writes the baseline profile unless it is already written; force is not offered here. */
    public static void syncLocales(Context context, Executor executor, LoadCallback callback, boolean force) {
        ProfileInstaller.writeProfile(context, executor, new ProfileInstaller.DiagnosticsCallback() {
            @Override
            public void onDiagnosticReceived(int code, Object data) {
                if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) {
                    callback.onCompressed();
                }
            }

            @Override
            public void onResultReceived(int code, Object data) {
                callback.onResult(code, (Serializable) data);
            }
        });
    }
}
