/*
 * Shows one farmer's details: it reuses or creates the details fragment in the content frame,
 * builds its presenter with the app and keeps the id and form type from the launching intent for
 * the getters.
 */
package com.galvoro.icipe.mobivet.activities.farmerdetails;

import android.os.Bundle;

import app.farmerdetails.FarmerDetailsFragment;
import app.farmerdetails.FarmerDetailsPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class FarmerDetailsActivity extends BaseActivity {
    public long farmerId = 0;
    public String formType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_show_farmer, contentLayout);

        FarmerDetailsFragment fragment = (FarmerDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = FarmerDetailsFragment.newInstance();
        }

        if (!fragment.isAttached()) {
            replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        new FarmerDetailsPresenterImpl(fragment, app);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 when "id" is absent, which matches the field's default; a
            // missing form_type leaves formType null.
            this.farmerId = bundle.getLong("id");
            this.formType = bundle.getString("form_type");
        }

        setTitle(R.string.farmer_details);
    }

    public String getFormType() {
        return formType;
    }

    public long getFarmerId() {
        return farmerId;
    }
}
