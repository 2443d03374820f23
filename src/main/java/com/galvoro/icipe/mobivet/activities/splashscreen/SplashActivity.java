/*
 * Shows the splash screen by putting a SplashFragment in contentFrame, reusing one the fragment
 * manager restored if present, and building a SplashPresenter around it; the fragment is kept only
 * as a local variable.
 */
package com.galvoro.icipe.mobivet.activities.splashscreen;

import android.os.Bundle;

import app.splash.SplashFragment;
import app.splash.SplashPresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (splashFragment == null) {
			splashFragment = SplashFragment.newInstance();
		}

		if (!splashFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), splashFragment, R.id.contentFrame);
		}
		new SplashPresenter(splashFragment);
	}
}
