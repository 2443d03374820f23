/*
 * Shows the update account form inside the base contentLayout, reusing the UpdateAccountFragment
 * found in contentFrame or creating and placing a new one, then builds an
 * UpdateAccountPresenterImpl around it with the base app object and sets the title.
 */
package com.galvoro.icipe.mobivet.activities.updateaccount;

import android.os.Bundle;
import android.view.LayoutInflater;

import app.account.UpdateAccountFragment;
import app.account.UpdateAccountPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class UpdateAccountActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_update_account, contentLayout);

		// The fragment is found here after a restore, so the form is not put there twice.
		UpdateAccountFragment updateAccountFragment = (UpdateAccountFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (updateAccountFragment == null) {
			updateAccountFragment = UpdateAccountFragment.newInstance();
		}

		if (!updateAccountFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), updateAccountFragment, R.id.contentFrame);
		}

		new UpdateAccountPresenterImpl(updateAccountFragment, app);
		setTitle(getString(R.string.update_account));
	}
}
