/*
 * Shows the transfer screen inside the base contentLayout, reusing or creating a TransferFragment
 * in contentFrame and handing it to a TransferPresenterImpl with the base app object before
 * setting the title.
 */
package com.galvoro.icipe.mobivet.activities.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.transfer.TransferFragment;
import app.transfer.TransferPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class TransferActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_transfer, contentLayout);

		TransferFragment fragment = (TransferFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (fragment == null) {
			fragment = TransferFragment.newInstance();
		}

		// The replace is skipped when the fragment is already attached, which keeps it from being
		// added twice.
		if (!fragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
		}

		new TransferPresenterImpl(fragment, app);

		setTitle(getString(R.string.transfer));
	}
}
