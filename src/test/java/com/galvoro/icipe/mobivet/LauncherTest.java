package com.galvoro.icipe.mobivet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galvoro.icipe.mobivet.activities.landing.LandingActivity;
import com.galvoro.icipe.mobivet.activities.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsSplashThenLandingWhenNobodyIsSignedIn() throws Exception {
        Activity splash = Robolectric.buildActivity(Start.launcherActivity(), Start.launcherIntent()).setup().get();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(LandingActivity.class, Start.nextScreen(splash, 10000).getClass());
    }
}
