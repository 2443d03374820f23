/*
 * First registration step: the user picks a county, a sub-county and a description, and the
 * choices are stored as a User for the next step. onCreateView binds views and adapters, asks the
 * presenter for counties when the network is up, then wires the listeners. The presenter answers
 * through showCounties, showSubCounties, showLoading and showError, and choosing a county asks it
 * for that county's sub-counties, which refill the second spinner. The next button checks all
 * three choices, saves the user through Lima and shows RegistrationStepTwoFragment.
 */
package app.registration.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import app.registration.CountyPresenter;
import app.registration.RegistrationView;
import app.registration.adapter.CountyAdapter;
import app.registration.adapter.SubCountyAdapter;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.register.RegisterActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.broadcasts.receivers.NetworkStateReceiver;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.ArrayList;
import java.util.List;

public class RegistrationStepOneFragment extends BaseFragment<CountyPresenter> implements RegistrationView {
    public AppCompatSpinner countiesSpinner, subCountiesSpinner;
    public View countyRequiredView, subCountyRequiredView, nextButton;
    public AppCompatSpinner userDescriptionSpinner;
    public View userDescriptionRequiredView;
    public String[] userDescriptionAnswers;
    public CountyAdapter countiesAdapter;
    public SubCountyAdapter subCountiesAdapter;
    public RegisterActivity registerActivity;
    /**
     * Backing list handed to countiesAdapter. It is refilled in place rather than replaced,
     * because the adapter keeps this exact reference.
     */
    public ArrayList<County> counties = new ArrayList<>();
    public ArrayList<SubCounty> subCounties = new ArrayList<>();


    public static RegistrationStepOneFragment newInstance() {
        return new RegistrationStepOneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a RegisterActivity, because the cast fails for any other activity.
        registerActivity = (RegisterActivity) getActivity();
        final View view = inflater.inflate(R.layout.fragment_registration_step_one, container, false);

        // Binding comes first because the presenter callbacks use the progress dialog and the
        // adapters that bindViews creates.
        bindViews(view);

        // With no network the counties request is never made, so both spinners stay empty and the
        // next button marks them as required.
        if (NetworkStateReceiver.isNetworkAvailable(getContext()))
            presenter.getCounties();

        setListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity.hideKeyboard(registerActivity);
    }

    @Override
    public void showError(String message) {
        showLoading(false);

        alertDialog = new MessageDialog(registerActivity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error_getting_counties));
        alertDialog.setMessage(message);
        // Closing this dialog finishes the whole activity, so a failed county load ends the
        // registration screen.
        alertDialog.setNegativeButton(getString(R.string.close), v -> registerActivity.finish());
        alertDialog.show();
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) progressDialog.show();
        else progressDialog.dismiss();
    }

    @Override
    public void showSuccess(String message) {

    }

    @Override
    public void showSubCounties(List<SubCounty> subCounties) {
        // Clearing and refilling the shared list, then notifying, keeps the adapter on the same
        // reference.
        this.subCounties.clear();
        this.subCounties.addAll(subCounties);
        subCountiesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCounties(List<County> counties) {
        this.counties.clear();
        this.counties.addAll(counties);
        countiesAdapter.notifyDataSetChanged();

        // Selecting the first row sends a selection event to the listener from setListeners, which
        // then requests that county's sub-counties.
        if (!counties.isEmpty()) {
           countiesSpinner.setSelection(0, true);
        }

        // The loading dialog is hidden only after the spinner holds its data.
        showLoading(false);
    }

    public final void bindViews(View view) {

        progressDialog = new ProgressBarDialog(registerActivity, true);
        // Cancelling the progress dialog acts like pressing the back button.
        progressDialog.setOnCancelListener(dialogInterface -> registerActivity.onBackPressed());

        countiesSpinner = view.findViewById(R.id.countiesView);
        countyRequiredView = view.findViewById(R.id.countyRequiredTxt);

        subCountiesSpinner = view.findViewById(R.id.subCountiesView);
        subCountyRequiredView = view.findViewById(R.id.subCountyRequiredTxt);

        nextButton = view.findViewById(R.id.nextButton);

        countiesAdapter = new CountyAdapter(getContext(), R.layout.simple_list_item, counties);
        subCountiesAdapter = new SubCountyAdapter(getContext(), R.layout.simple_list_item, subCounties);

        //user description
        userDescriptionSpinner = view.findViewById(R.id.user_description);
        userDescriptionRequiredView = view.findViewById(R.id.user_description_required_txt);

        userDescriptionAnswers = getResources().getStringArray(R.array.user_description_answers);
        final ArrayAdapter<String> userDescriptionAnswersAdapter = new ArrayAdapter<>(registerActivity,
                R.layout.simple_list_item, userDescriptionAnswers);

        userDescriptionSpinner.setAdapter(userDescriptionAnswersAdapter);

        countiesSpinner.setAdapter(countiesAdapter);
        subCountiesSpinner.setAdapter(subCountiesAdapter);
    }

    public final void setListeners() {

        countiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position points into the same list the adapter shows, so the county here
                // matches the spinner row.
                County county = counties.get(position);
                // The presenter takes the county id as a string; for example, id 7 becomes "7".
                String countyId = String.valueOf(county.getId());
                presenter.loadSubCounties(countyId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        subCountiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        nextButton.setOnClickListener(view -> {
            User user = new User();
            boolean error = false;

            // All required markers are hidden first, so only the checks that fail on this tap show
            // one.
            FormUtils.setVisible(false, countyRequiredView, subCountyRequiredView, userDescriptionRequiredView);

            // getSelectedItem gives null when a spinner is empty, and an id of 0 is also treated
            // as no choice in the checks below.
            final County county = (County) countiesSpinner.getSelectedItem();
            final SubCounty subCounty = (SubCounty) subCountiesSpinner.getSelectedItem();

            if (county == null || county.getId() == 0) {
                error = true;
                FormUtils.setVisible(true, countyRequiredView);
            }

            if (subCounty == null || subCounty.getId() == 0) {
                error = true;
                FormUtils.setVisible(true, subCountyRequiredView);
            }

            if (String.valueOf(userDescriptionSpinner.getSelectedItem()).equalsIgnoreCase(userDescriptionAnswers[0])) {
                // The first answer is the unselected placeholder
                error = true;
                FormUtils.setVisible(true, userDescriptionRequiredView);
            } else {
                // The displayed text is mapped to the stored flag: Vet gives "Yes", Corp gives
                // "No" and Both gives "Both". Any other text leaves the flag unset.
                switch (userDescriptionSpinner.getSelectedItem().toString()) {
                    case "Vet":
                        user.setIsVet("Yes");
                        break;
                    case "Corp":
                        user.setIsVet("No");
                        break;
                    case "Both":
                        user.setIsVet("Both");
                        break;
                }
            }


            if (!error) {

                // Both ids are turned into int through their string form before being stored on
                // the user.
                user.setCountyId(Integer.parseInt(String.valueOf(county.getId())));
                user.setSubCountyId(Integer.parseInt(String.valueOf(subCounty.getId())));
                // The saved user is what step two reads back through Lima.getInstance().getUser().
                Lima.getInstance().saveUser(user);

                BaseFragment registrationStepTwoFragment = RegistrationStepTwoFragment.newInstance();
                if (!registrationStepTwoFragment.isAttached())
                    ((RegisterActivity)getActivity()).showFragment(registrationStepTwoFragment);
            }
        });
    }
}
