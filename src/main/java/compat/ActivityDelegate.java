package compat;

import android.content.Context;

import java.lang.ref.WeakReference;

/** An activity's context, registered in AppLocaleState.weakRefs while the activity holds it. */
public final class ActivityDelegate {
    public final Context context;

    public ActivityDelegate(Context context) {
        this.context = context;
        AppLocaleState.weakRefs.add(new WeakReference<>(this));
    }
}
