/*
 * Lists unsynced farmers: the layout is inflated into the base contentLayout, an
 * UnsyncedFarmersFragment is reused or created in contentFrame and given to an
 * UnsyncedPresenterImpl, then the toolbar is set up with an up arrow and a title.
 */
package com.galvoro.icipe.mobivet.activities.unsyncedfarmers;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.unsynced.UnsyncedFarmersFragment;
import app.unsynced.UnsyncedPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class UnsyncedFarmersActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_unsynced_farmers, contentLayout);
		UnsyncedFarmersFragment unsyncedFarmersFragment = (UnsyncedFarmersFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (unsyncedFarmersFragment == null) {
			unsyncedFarmersFragment = UnsyncedFarmersFragment.newInstance();
		}

		if (!unsyncedFarmersFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), unsyncedFarmersFragment, R.id.contentFrame);
		}

		new UnsyncedPresenterImpl(unsyncedFarmersFragment, app);

		// The toolbar must become the support action bar first, otherwise getSupportActionBar on
		// the next line could return null.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitle(getString(R.string.unsynced_farmers));
	}
}
