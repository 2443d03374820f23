/*
 * Opens the login screen: the layout replaces the whole content, a LoginFragment is reused from
 * contentFrame or newly created and placed there, and a LoginPresenter gets the fragment and the
 * base app object.
 */
package com.galvoro.icipe.mobivet.activities.login;

import android.os.Bundle;

import app.model.BooleanFlag;
import app.login.LoginFragment;
import app.login.LoginPresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {
	public LoginFragment loginFragment;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (loginFragment == null) {
			loginFragment = LoginFragment.newInstance();
		}

		if (!loginFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), loginFragment, R.id.contentFrame);
		}

		// The presenter is not stored, so nothing in this activity keeps a reference to it.
		new LoginPresenter(loginFragment, app);
	}

	@Override
	@Subscribe
	public void onEventMainThread(BooleanFlag booleanFlag) {

	}
}
