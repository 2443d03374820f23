/*
 * Shows the dashboard: it reuses or creates the dashboard fragment in the content frame, builds
 * its presenter and sets the title.
 */
package com.galvoro.icipe.mobivet.activities.dashboard;

import android.os.Bundle;

import app.dashboard.DashboardFragment;
import app.dashboard.DashboardPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class DashboardActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_dashboard, contentLayout);

        // A fragment already in the frame, e.g. after recreation, is reused rather than added
        // twice.
        DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = DashboardFragment.newInstance();
        }

        if (!fragment.isAttached()) {
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        new DashboardPresenterImpl(fragment);
        setTitle(getString(R.string.dashboard));

    }
}
