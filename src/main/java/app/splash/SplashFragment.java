/*
 * Shows the animated logo, waits four seconds on a background thread, then opens the landing
 * screen for a signed-out user or the dashboard for a signed-in one. The login state comes from
 * the app-wide Lima instance taken in the constructor. It is read only after the wait, so it
 * reflects any change made during the delay.
 */
package app.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.ui.base.BaseFragment;
import app.util.FormUtils;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.landing.LandingActivity;
import com.galvoro.icipe.mobivet.application.Lima;

import java.util.concurrent.TimeUnit;

public class SplashFragment extends BaseFragment<SplashView> implements SplashViewContract {
    public Lima app;

    public SplashFragment() {
        app = Lima.getInstance();
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_splash, container, false);

        ImageView logo = root.findViewById(R.id.splashLogo);
        // The fade-in starts at once, so it plays during the four-second wait.
        logo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation_fade_in));

        // Keep the splash visible for a few seconds, then open the next screen
        new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(TimeUnit.SECONDS.toMillis(4L));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Because this runs in finally, navigation still happens when the sleep is
                    // interrupted or throws.
                    if (!app.isLoggedIn()) {
                        navigateAfterDelay(LandingActivity.class);
                    }
                    else {
                        navigateAfterDelay(DashboardActivity.class);
                    }
                }
            }
        }.start();

        return root;
    }

    public final void navigateAfterDelay(Class<?> cls) {
        // Called from the background thread, not the UI thread. A fragment that left its screen
        // during the wait has no context and opens nothing.
        Context context = getContext();
        if (context != null) {
            FormUtils.openActivity(context, cls, true);
        }
    }
}
