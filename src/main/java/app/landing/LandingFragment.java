/*
 * Shows the landing screen with login and sign-up buttons, each of which opens its own activity
 * through FormUtils. One click listener serves both buttons and picks the destination from the
 * clicked view's id. Clicks on any other id are ignored. The fragment's own code does not call its
 * presenter.
 */
package app.landing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseFragment;
import app.util.FormUtils;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.login.LoginActivity;
import com.galvoro.icipe.mobivet.activities.register.RegisterActivity;

public class LandingFragment extends BaseFragment<LandingContract> implements LandingView {
    public View loginButton;
    public View signUpButton;

    public LandingFragment() {
        // Required empty public constructor
    }

    public static LandingFragment newInstance() {
        return new LandingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        initViews(view);
        return view;
    }

    public final void navigateTo(Class<?> destination) {
        FormUtils.openActivity(getContext(), destination);
    }

    public final void initViews(View view) {
        view.findViewById(R.id.offLineMessageBar);

        loginButton = view.findViewById(R.id.loginButton);
        signUpButton = view.findViewById(R.id.signUpButton);

        // One listener routes both buttons by id, so a new button needs both a case here and its
        // own setOnClickListener call.
        View.OnClickListener onClickListener = (v) -> {
            switch (v.getId()) {
                case R.id.loginButton:
                    navigateTo(LoginActivity.class);
                    break;
                case R.id.signUpButton:
                    navigateTo(RegisterActivity.class);
                    break;
            }
        };

        loginButton.setOnClickListener(onClickListener);
        signUpButton.setOnClickListener(onClickListener);
    }
}
