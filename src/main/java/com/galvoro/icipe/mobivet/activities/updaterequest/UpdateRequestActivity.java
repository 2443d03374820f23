/*
 * Hosts the update-request screen inside the base activity's content area. It reuses a fragment
 * already in the frame or makes a new one, pairs it with a presenter, and titles the toolbar from
 * the "form_type" extra.
 */
package com.galvoro.icipe.mobivet.activities.updaterequest;

import android.os.Bundle;

import ui.updaterequest.UpdateRequestFragment;
import ui.updaterequest.UpdateRequestPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class UpdateRequestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_update_request, contentLayout);

        UpdateRequestFragment fragment = (UpdateRequestFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment == null)
            fragment = UpdateRequestFragment.newInstance();

        // The fragment is placed only when isAttached reports false, so one already in the frame
        // is not added a second time.
        if (!fragment.isAttached())
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);

        new UpdateRequestPresenterImpl(fragment, app);

        // A missing extra counts as 2: no extra, or 2, gives the describe-request title, while any
        // other value, such as 1, gives the update-request title.
        int formType = getIntent().getIntExtra("form_type", 2);
        if (formType == 2)
            toolbar.setTitle(getString(R.string.describe_request));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(formType == 2 ? R.string.describe_request : R.string.update_request));
    }
}
