/*
 * Opens the landing screen: setContentView replaces the whole content, a LandingFragment is reused
 * from contentFrame or newly made and placed there, and a LandingPresenter is built around it.
 */
package com.galvoro.icipe.mobivet.activities.landing;

import android.os.Bundle;

import app.model.BooleanFlag;
import app.landing.LandingFragment;
import app.landing.LandingPresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class LandingActivity extends BaseActivity {

	public LandingFragment landingFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_landing);

		landingFragment = (LandingFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (landingFragment == null) {
			landingFragment = LandingFragment.newInstance();
		}
		if (!landingFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), landingFragment, R.id.contentFrame);
		}

		new LandingPresenter(landingFragment);

	}

	/**
	 * Overrides the base handler with an empty body, so a BooleanFlag event delivered to this
	 * activity does nothing here.
	 */
	@Override
	@Subscribe
	public void onEventMainThread(BooleanFlag booleanFlag) {

	}
}
