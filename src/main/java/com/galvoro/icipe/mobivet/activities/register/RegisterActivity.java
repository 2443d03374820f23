/*
 * Starts registration with a RegistrationStepOneFragment in contentFrame and keeps the
 * RegistrationPresenter built for it, typed as CountyPresenter, so that back can cancel its
 * requests. Later steps are swapped in through showFragment.
 */
package com.galvoro.icipe.mobivet.activities.register;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.BooleanFlag;
import app.registration.CountyPresenter;
import app.registration.RegistrationPresenter;
import app.registration.view.RegistrationStepOneFragment;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity {

	public RegistrationStepOneFragment stepOneFragment;
	public CountyPresenter presenter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registration);
		stepOneFragment = (RegistrationStepOneFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (stepOneFragment == null) {
			stepOneFragment = RegistrationStepOneFragment.newInstance();
		}

		if (!stepOneFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), stepOneFragment, R.id.contentFrame);
		}

		presenter = new RegistrationPresenter(stepOneFragment, app);
	}

	/**
	 * Empty override, so BooleanFlag events do nothing here.
	 */
	@Override
	@Subscribe
	public void onEventMainThread(BooleanFlag booleanFlag) {

	}

	public void showFragment(Fragment fragment) {
		replaceFragment(getSupportFragmentManager(), fragment, R.id.contentFrame, true);
	}

	/**
	 * Back runs the normal handling, then cancels the presenter's requests and finishes, so the
	 * whole registration closes even from a later step.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		presenter.cancelRequests();
		finish();
	}
}
