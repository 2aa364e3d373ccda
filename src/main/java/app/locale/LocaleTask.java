/*
 * Runnable that does one of three locale jobs, chosen by kind when it runs. Kind 0 only hands a
 * kind-1 task to a new one-thread executor, so the store sync runs off the caller's thread. Kind 1
 * passes a new LocaleStore and the shared appLocaleStore to SignatureData.syncLocales. Any other
 * kind, on API 33 and later, writes a default app locale when none is set, then records the work
 * as done by enabling a component; on every API level it sets AppLocaleState.initialized.
 */
package app.locale;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.app.LocaleManager;
import android.os.LocaleList;

import androidx.collection.ArraySet;
import androidx.core.os.LocaleListCompat;

import compat.ActivityDelegate;
import compat.AppLocaleState;

import storage.LocaleDefaults;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleTask implements Runnable {
    // 0: runs kind 1 on a single background thread
    // 1: calls SignatureData.syncLocales
    // other: syncs the stored app locales with the system locale service
    public final int kind;
    public final Context context;

    public LocaleTask(Context ctx, int kind) {
        this.kind = kind;
        this.context = ctx;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // With core size 0 and a keep-alive of 0 ms, the single worker thread ends as soon
                // as the queue is empty. The executor is not kept, so each kind-0 run creates a
                // new one.
                Executor ex = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>());
                ex.execute(new LocaleTask(context, 1));
                return;
            }
            case 1: {
                LocaleStore store = new LocaleStore();
                SignatureData.syncLocales(context, store, SignatureData.appLocaleStore, false);
                return;
            }
            default: {
                // Below API 33 the whole block is skipped and only the initialized flag below is
                // set.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 33) {
                    ComponentName comp = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pm = context.getPackageManager();
                    // The component's enabled state works as a done marker. The block runs only
                    // while the state is not ENABLED, which includes the default state on a first
                    // run, and it ends by enabling the component, so later runs go straight to the
                    // flag.
                    if (pm.getComponentEnabledSetting(comp) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        LocaleListCompat locales;
                        if (sdk >= 33) {
                            Object lmService = null;
                            // The locale service is taken from the first tracked delegate whose
                            // weak reference and context are both still live. Cleared references
                            // and null contexts are skipped, and if none is left the app locales
                            // count as empty.
                            ArraySet<WeakReference<ActivityDelegate>> refs = AppLocaleState.weakRefs;
                            Iterator<WeakReference<ActivityDelegate>> it = refs.iterator();
                            while (it.hasNext()) {
                                Object o = ((WeakReference) it.next()).get();
                                if (o == null) continue;
                                Context ctx = ((ActivityDelegate) o).context;
                                if (ctx == null) continue;
                                lmService = ctx.getSystemService(Context.LOCALE_SERVICE);
                                break;
                            }
                            if (lmService != null) {
                                LocaleList lmObj = ((LocaleManager) lmService).getApplicationLocales();
                                LocaleListCompat w = LocaleListCompat.wrap(lmObj);
                                locales = w;
                            } else {
                                locales = LocaleListCompat.getEmptyLocaleList();
                            }
                        } else {
                            locales = AppLocaleState.currentLocales;
                            if (locales == null) {
                                locales = LocaleListCompat.getEmptyLocaleList();
                            }
                        }
                        if (locales.isEmpty()) {
                            // The stored default tag is applied only when the app has no locale
                            // list of its own, so an existing choice is left in place.
                            String tag = LocaleDefaults.getDefaultTag(context);
                            // Here the task's own context is asked for the service. If it is null,
                            // nothing is written, but the component is still enabled below.
                            Object lmService = context.getSystemService(Context.LOCALE_SERVICE);
                            if (lmService != null) {
                                ((LocaleManager) lmService).setApplicationLocales(LocaleList.forLanguageTags(tag));
                            }
                        }
                        // DONT_KILL_APP keeps the running process alive while the component state
                        // changes.
                        pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                }
                AppLocaleState.initialized = true;
                return;
            }
        }
    }
}
