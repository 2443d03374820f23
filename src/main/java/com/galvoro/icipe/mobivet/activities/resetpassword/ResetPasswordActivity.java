/*
 * Opens the reset password screen: the layout replaces the whole content, a ResetPasswordFragment
 * is reused from contentFrame after a restore or created on a fresh start, added only when not yet
 * attached, and wired to a ResetPasswordPresenterImpl with the base app object.
 */
package com.galvoro.icipe.mobivet.activities.resetpassword;

import android.os.Bundle;

import app.model.BooleanFlag;
import app.resetpassword.ResetPasswordFragment;
import app.resetpassword.ResetPasswordPresenterImpl;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class ResetPasswordActivity extends BaseActivity {

	public ResetPasswordFragment resetPasswordFragment;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);
		resetPasswordFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

		if (resetPasswordFragment == null) {
			resetPasswordFragment = ResetPasswordFragment.newInstance();
		}

		if (!resetPasswordFragment.isAttached()) {
			replaceFragment(getSupportFragmentManager(), resetPasswordFragment, R.id.contentFrame);
		}

		new ResetPasswordPresenterImpl(resetPasswordFragment, app);
	}

	/**
	 * Empty override, so a BooleanFlag event reaching this activity has no effect.
	 */
	@Override
	@Subscribe
	public void onEventMainThread(BooleanFlag booleanFlag) {

	}
}
