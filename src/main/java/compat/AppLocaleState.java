package compat;

import androidx.collection.ArraySet;
import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;

/** The app's locale state: the live activity delegates, the locales set, and whether synced. */
public final class AppLocaleState {
    public static final ArraySet<WeakReference<ActivityDelegate>> weakRefs = new ArraySet<>();
    public static LocaleListCompat currentLocales;
    public static boolean initialized;

    private AppLocaleState() {}
}
