package storage;

import android.content.Context;

import com.prinolix.readingtimer.Prefs;

/** The stored app locale. */
public final class LocaleDefaults {
    private LocaleDefaults() {}

    /** The stored language tags, such as "en-GB", or "" when none is stored. */
    public static String getDefaultTag(Context context) {
        return Prefs.getSharedPrefs(context).getString("com.prinolix.readingtimer.app_locales", "");
    }
}
