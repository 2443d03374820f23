/*
 * Robolectric harness that resolves the app's launcher activity through the package manager. It
 * steps from screen to screen by replaying the intent each activity starts. launcherActivity and
 * nextScreen are shared with the other tests. print walks the view tree depth first and logs every
 * visible, non-empty text.
 */
package com.galvoro.icipe.mobivet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app the way Android would: the launcher activity from the manifest, under Robolectric
 * as the host, with the stand-in backend running. It waits out the splash and prints the screen it
 * reaches. No test: README's start command runs it through main.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner build the Android environment. The
        // exit code is 0 only when run passed.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        // setup() takes the activity through create, start and resume before its views are read.
        Activity screen = Robolectric.buildActivity(launcherActivity(), launcherIntent()).setup().get();
        print(screen);
        screen = nextScreen(screen, 10000);
        print(screen);
    }

    /** The activity class the manifest names for MAIN / LAUNCHER. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Matching uses the manifest Robolectric loaded. get(0) throws when no activity declares
        // MAIN with LAUNCHER.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcherIntent(), 0);
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }

    public static Intent launcherIntent() {
        // setPackage limits the match to this app's own activities.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galvoro.icipe.mobivet");
    }

    /** Waits up to timeoutMillis for the screen to start another activity, then starts that one. */
    @SuppressWarnings("unchecked")
    public static Activity nextScreen(Activity from, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once. The looper is idled between checks so that delayed starts can fire.
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // This needs an intent that names its component. The new activity is built with that same
        // intent, so its extras arrive.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
