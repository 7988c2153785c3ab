/*
 * Runs the ad flow under Robolectric with ads that never fill, checking the lines AppOpenManager
 * logs, that the splash hands off to home exactly once, and that the splash waits three seconds
 * when offline. The first test swaps the private registry inside ProcessLifecycleOwner for a fresh
 * one so that App starts as in a new process. The old registry is kept in processRegistry, and the
 * @After method puts it back. Log counts build up within a test, so each expected number includes
 * every earlier attempt in that test.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Ads that never fill: the app-open ad on each return to the foreground, and the splash going on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Registry taken from ProcessLifecycleOwner before the swap. It stays null in tests that never
     * swap, so the restore is skipped for them.
     */
    private Object processRegistry;

    @After
    public void restoreProcessLifecycle() throws Exception {
        // Later tests' App must find the process lifecycle untouched, as in a new process.
        if (processRegistry != null) registry().set(ProcessLifecycleOwner.get(), processRegistry);
    }

    /**
     * Reaches the private mRegistry field by reflection, which needs setAccessible before get or
     * set; if the field is missing, NoSuchFieldException fails the test.
     */
    private static Field registry() throws NoSuchFieldException {
        Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
        registry.setAccessible(true);
        return registry;
    }

    @Test
    public void appOpenAdIsAskedForEachTimeTheAppComesToTheForeground() throws Exception {
        // A new process: Robolectric keeps ProcessLifecycleOwner (and every earlier test's App in it)
        // across tests, and creates the manifest's providers only on first use, not before App.onCreate.
        processRegistry = registry().get(ProcessLifecycleOwner.get());
        // A new LifecycleRegistry starts in its initial state, so the process owner's next
        // transitions count as a first launch.
        registry().set(ProcessLifecycleOwner.get(), new LifecycleRegistry(ProcessLifecycleOwner.get()));
        // Creating the initializer provider hooks the process owner up to activity callbacks
        // before App.onCreate runs, the same order a real process start keeps.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // App.onCreate is run again by hand, so whatever it attaches to the process lifecycle
        // attaches to the fresh registry.
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Four seconds of looper time let the splash end and start its next screen.
        idleFor(4);
        // Home is built from the intent the splash started, as it would be on a device.
        ActivityController<GALREVIA_FirstActivity> home = Robolectric.buildActivity(GALREVIA_FirstActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Destroying the splash only after home is set up leaves home as the current activity.
        splash.pause().stop().destroy();
        idleFor(1);
        // First foreground: one failed show and one failed load.
        assertEquals(1, logs("Can not show ad."));
        assertEquals(1, logs("error in loading"));
        // The splash's end leaves home current, and the next load goes through it.
        Field manager = App.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        ((AppOpenManager) manager.get(null)).fetchAd();
        idleFor(1);
        assertEquals(2, logs("error in loading"));

        // Stopping and restarting home takes the process to the background and back, which adds
        // one failed show (total 2) and one failed load (total 3).
        home.pause().stop();
        idleFor(1);
        home.restart().start().resume();
        idleFor(1);
        assertEquals(2, logs("Can not show ad."));
        assertEquals(3, logs("error in loading"));
        // Nothing filled, so no ad screen was started over home.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop();
        idleFor(1);
    }

    @Test
    public void splashGoesHomeOnceWhenTheInterstitialFails() {
        // Online, the interstitial fails and the splash must start home just once; the second
        // getNextStartedActivity returning null shows no second start.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GALREVIA_FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashGoesHomeOfflineAfterThreeSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // At 2900 ms nothing has started. The next 100 ms reaches 3000 ms, where home starts and
        // the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GALREVIA_FirstActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Counts exact message matches among the lines logged so far under the AppOpenManager tag.
     */
    private static long logs(String message) {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(l -> l.msg.equals(message)).count();
    }
}
