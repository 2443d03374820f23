/*
 * Robolectric tests of app launch. The launcher activity that Start resolves must be the splash,
 * which moves on to the landing screen when no user is saved. Tearing the splash down early must
 * neither start another screen nor throw on any thread. Each test builds its activities fresh
 * through Start's helpers.
 */
package com.galvoro.icipe.mobivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.galvoro.icipe.mobivet.activities.landing.LandingActivity;
import com.galvoro.icipe.mobivet.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsSplashThenLandingWhenNobodyIsSignedIn() throws Exception {
        Activity splash = Robolectric.buildActivity(Start.launcherActivity(), Start.launcherIntent()).setup().get();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(LandingActivity.class, Start.nextScreen(splash, 10000).getClass());
    }

    @Test
    public void leavingTheSplashWithinItsWaitOpensNothingAndCrashesNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The handler collects exceptions from every thread, so a crash on a background thread
        // fails the test instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            ActivityController<?> splash = Robolectric.buildActivity(Start.launcherActivity(), Start.launcherIntent()).setup();
            splash.pause().stop().destroy();
            // Five seconds of real time pass before the checks, so work the splash left running
            // has time to fail or start a screen.
            Thread.sleep(5000);
            assertEquals(List.of(), crashes);
            assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
        } finally {
            // Restored in finally so later tests keep the default crash handling.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
