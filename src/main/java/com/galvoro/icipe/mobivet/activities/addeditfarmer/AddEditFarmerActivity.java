/*
 * Hosts the farmer form: it reuses or creates the form fragment in the content frame, builds its
 * presenter and reads the farmer id and form type from the launching intent to choose an add or
 * edit title.
 */
package com.galvoro.icipe.mobivet.activities.addeditfarmer;

import android.os.Bundle;

import app.farmer.edit.EditFarmerFragment;
import app.farmer.edit.EditFarmerPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class AddEditFarmerActivity extends BaseActivity {
    public long farmerId = 0;
    public String formType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_add_edit_farmer, contentLayout);

        // After recreation the fragment manager may already hold the fragment, so it is reused
        // rather than added a second time.
        EditFarmerFragment fragment = (EditFarmerFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = EditFarmerFragment.newInstance();
        }

        if (!fragment.isAttached()) {
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        // The presenter gets the fragment and app through its constructor; no reference is kept
        // here.
        new EditFarmerPresenterImpl(fragment, app);
        enableHomeUp();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.farmerId = bundle.getLong("id");
            this.formType = bundle.getString("form_type");
        }

        // Only form_type "edit_farmer", in any letter case, gives the edit title; a missing bundle
        // or any other value gives the add title.
        if (formType != null && formType.equalsIgnoreCase("edit_farmer")) {
            setTitle(R.string.edit_farmer);
        } else {
            setTitle(getString(R.string.add_farmer));
        }


    }

    public String getFormType() {
        return formType;
    }

    public long getFarmerId() {
        return farmerId;
    }
}
