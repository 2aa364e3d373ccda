/*
 * Robolectric tests of the work done at launch. LocaleTask applies the stored app locale and
 * enables AppCompat's locales marker service, and ResourceLoader picks a profile signature by SDK
 * and hands results to an executor. Each test starts with no registered delegates and initialized
 * set to false. Tests that need to see results swap SignatureData.appLocaleStore for a Results
 * recorder, and restore puts the logging callback back afterwards. The SDK level is faked through
 * ReflectionHelpers and reset after each test.
 */
package app.locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import com.prinolix.readingtimer.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import compat.ActivityDelegate;
import compat.AppLocaleState;

public class LocaleTaskTest extends AppTestBase {
    /** Records what reaches a LoadCallback. */
    static final class Results implements LoadCallback {
        /**
         * Every result code received, in arrival order. onResult is synchronized because results
         * may arrive from another thread.
         */
        final List<Integer> codes = new ArrayList<>();
        /**
         * Counts down on the first result only, and later results leave it at zero.
         */
        final CountDownLatch received = new CountDownLatch(1);
        boolean compressed;

        @Override
        public synchronized void onResult(int codeResult, Serializable payload) {
            codes.add(codeResult);
            received.countDown();
        }

        @Override
        public void onCompressed() {
            compressed = true;
        }
    }

    /**
     * Kept so restore can put the logging callback back after a test replaces it.
     */
    private final LoadCallback logging = SignatureData.appLocaleStore;
    /**
     * The real SDK level, restored after signatureFollowsTheSdk fakes other values.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private ComponentName marker;
    private ActivityDelegate delegate;

    @Before
    public void freshState() {
        AppLocaleState.weakRefs.clear();
        AppLocaleState.initialized = false;
        // The tests read this component's enabled state to see that a locale sync ran.
        marker = new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService");
    }

    @After
    public void restore() {
        SignatureData.appLocaleStore = logging;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private LocaleManager locales() {
        return app.getSystemService(LocaleManager.class);
    }

    @Test
    public void theAppStartsBothTasksAtLaunch() throws Exception {
        Results results = new Results();
        SignatureData.appLocaleStore = results;
        timer();
        assertTrue(AppLocaleState.initialized);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(marker));
        assertTrue(results.received.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void syncSetsTheStoredTagOnceAndKeepsAChoiceAlreadyMade() {
        delegate = new ActivityDelegate(app);
        prefs().edit().putString("com.prinolix.readingtimer.app_locales", "fr").apply();
        // With fr stored, the first run applies fr, enables the marker and sets initialized.
        new LocaleTask(delegate.context, 2).run();
        assertEquals("fr", locales().getApplicationLocales().toLanguageTags());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(marker));
        assertTrue(AppLocaleState.initialized);

        prefs().edit().putString("com.prinolix.readingtimer.app_locales", "de").apply();
        // Now de is stored, but the second run leaves fr in place.
        new LocaleTask(app, 2).run();
        assertEquals("fr", locales().getApplicationLocales().toLanguageTags());

        // The marker is set back to default and es is chosen. The next run must keep es rather
        // than apply the stored de, yet still enable the marker again.
        app.getPackageManager().setComponentEnabledSetting(marker, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        locales().setApplicationLocales(LocaleList.forLanguageTags("es"));
        new LocaleTask(app, 2).run();
        assertEquals("es", locales().getApplicationLocales().toLanguageTags());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(marker));
    }

    @Test
    public void profileInstallResultReachesTheStore() {
        Results results = new Results();
        SignatureData.appLocaleStore = results;
        // The count is read right after run returns, so the single result must be delivered before
        // run returns.
        new LocaleTask(app, 1).run();
        assertEquals(1, results.codes.size());
    }

    @Test
    public void signatureFollowsTheSdk() {
        // Pairs each SDK with its expected signature. SDK 23 has none, 25 shares 24's, 30 shares
        // 28's and 35 shares 31's, so the signature changes only at 24, 26, 27, 28 and 31.
        int[] sdks = {23, 24, 25, 26, 27, 28, 30, 31, 35};
        byte[][] signatures = {null, SignatureData.sigApi24, SignatureData.sigApi24, SignatureData.sigApi26,
                SignatureData.sigApi27, SignatureData.sigApi28, SignatureData.sigApi28, SignatureData.sigApi31,
                SignatureData.sigApi31};
        for (int i = 0; i < sdks.length; i++) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdks[i]);
            // A new loader is built for each SDK, and its signature field is read right after
            // construction under the faked level.
            assertArrayEquals(signatures[i], new ResourceLoader(app.getAssets(), Runnable::run, new Results(), "p", null).signature);
        }
    }

    @Test
    public void openStreamOpensOnlyUncompressedAssets() throws Exception {
        Results results = new Results();
        ResourceLoader loader = new ResourceLoader(app.getAssets(), Runnable::run, results, "p", null);
        try (FileInputStream stream = loader.openStream(app.getAssets(), "images/android-logo-mask.png")) {
            assertNotNull(stream);
        }
        // A missing asset gives null and does not report compression.
        assertNull(loader.openStream(app.getAssets(), "missing.prof"));
        assertFalse(results.compressed);
        // A compressed asset also gives null, but it calls onCompressed.
        assertNull(loader.openStream(app.getAssets(), "geoid_map/README.md"));
        assertTrue(results.compressed);
    }

    @Test
    public void resultsRunOnTheExecutorNeverInline() {
        List<Runnable> queued = new ArrayList<>();
        Results results = new Results();
        // postResult only queues work onto the executor, so the callback sees nothing until the
        // queued task runs.
        new ResourceLoader(app.getAssets(), queued::add, results, "p", null).postResult(7, "done");
        assertTrue(results.codes.isEmpty());
        queued.get(0).run();
        assertEquals(List.of(7), results.codes);
    }
}
