/*
 * Shows the info center: its layout goes inside the base contentLayout, an InfoFragment is placed
 * in contentFrame and an InfoPresenterImpl is built around it with the base app object, then the
 * title is set.
 */
package com.galvoro.icipe.mobivet.activities.infocenter;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.info.InfoFragment;
import app.info.InfoPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class InfoCenterActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_info_center, contentLayout);

        // After a restore the fragment manager already holds the fragment here, so it is reused
        // rather than duplicated.
        InfoFragment fragment = (InfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment == null) {
            fragment = InfoFragment.newInstance();
        }

        if (!fragment.isAttached()) {
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        new InfoPresenterImpl(fragment, app);

        setTitle(getString(R.string.info_center));
    }
}
