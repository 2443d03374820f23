/*
 * Lets the user pick a new county and sub-county and give a reason, then asks the presenter to
 * transfer them there. Loading begins in setupListeners, which ends by requesting counties.
 * Picking a county asks for that county's sub-counties, and the presenter feeds both lists back
 * through showCounties and showSubCounties. The transfer button validates all three inputs before
 * calling transfer and stores the chosen sub-county in selectedSubCounty. On success, showSuccess
 * writes that sub-county into the saved user, so it relies on the button having set the field
 * first.
 */
package app.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.registration.adapter.CountyAdapter;
import app.registration.adapter.SubCountyAdapter;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.BaseActivity;
import com.galvoro.icipe.mobivet.activities.transfer.TransferActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends BaseFragment<TransferPresenter> implements TransferView {
    public TransferActivity activity;

    public AppCompatSpinner countiesSpinner;
    public AppCompatSpinner subCountiesSpinner;
    public View countyRequiredView;
    public View subCountyRequiredView;
    public TextInputEditText reasonInput;
    public View transferButton;

    /**
     * Backing lists handed to the adapters in bindViews. showCounties and showSubCounties refill
     * these same instances, so the adapters are never replaced.
     */
    public ArrayList<County> counties = new ArrayList<>();
    public ArrayList<SubCounty> subCounties = new ArrayList<>();

    public CountyAdapter countyAdapter;
    public SubCountyAdapter subCountyAdapter;

    /**
     * Set by the transfer button and read back in showSuccess once the request completes.
     */
    public SubCounty selectedSubCounty;

    public TransferFragment() {

    }

    public static TransferFragment newInstance() {
        return new TransferFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be a TransferActivity, or the cast throws.
        activity = (TransferActivity) getActivity();
        progressDialog = new ProgressBarDialog(activity);

        View root = inflater.inflate(R.layout.fragment_transfer, container, false);

        bindViews(root);

        // setupListeners ends with presenter.getCounties, so the presenter must already be
        // attached here and the progress dialog must be built above.
        setupListeners();

        return root;
    }

    @Override
    public void showError(String message) {
        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            progressDialog.show();
        }
        else {
            progressDialog.dismiss();
        }
    }

    public final void bindViews(View view) {
        countiesSpinner = view.findViewById(R.id.countiesView);
        countyRequiredView = view.findViewById(R.id.countyRequiredTxt);
        subCountiesSpinner = view.findViewById(R.id.subCountiesView);
        subCountyRequiredView = view.findViewById(R.id.subCountyRequiredTxt);
        reasonInput = view.findViewById(R.id.reason);

        countyAdapter = new CountyAdapter(getContext(), R.layout.simple_list_item, counties);
        subCountyAdapter = new SubCountyAdapter(getContext(), R.layout.simple_list_item, subCounties);

        countiesSpinner.setAdapter(countyAdapter);
        subCountiesSpinner.setAdapter(subCountyAdapter);

        transferButton = view.findViewById(R.id.transfer);
    }

    @Override
    public void showSuccess(String message) {
        Lima app = Lima.getInstance();

        User user = app.getUser();
        // The id passes through a string to become an int, so it must fit the int range or
        // parseInt throws. The updated user is saved before the dialog opens.
        user.setSubCountyId(Integer.parseInt(selectedSubCounty.getId()+""));

        app.saveUser(user);

        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.success));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.close), v -> activity.finish());
        alertDialog.show();
    }

    @Override
    public void showCounties(List<County> counties) {
        // Clearing and refilling keeps the adapter's list instance. An empty result leaves the
        // spinner with no items.
        this.counties.clear();
        this.counties.addAll(counties);
        countyAdapter.notifyDataSetChanged();

        // Dismisses the progress dialog that getCounties showed.
        setLoading(false);
    }

    @Override
    public void showSubCounties(List<SubCounty> subCounties) {
        this.subCounties.clear();
        this.subCounties.addAll(subCounties);
        subCountyAdapter.notifyDataSetChanged();

        setLoading(false);
    }

    public final void setupListeners() {
        countiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each county choice starts a sub-county load keyed by that county's id as text,
                // so id 12 sends "12".
                presenter.loadSubCounties(String.valueOf(counties.get(position).getId()));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        subCountiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        transferButton.setOnClickListener(view -> {

            // All the checks below run before the decision, so every missing field shows its error
            // in one click rather than one at a time.
            boolean cancel = false;

            FormUtils.setVisible(false, countyRequiredView, subCountyRequiredView);

            County selectedCounty = (County) countiesSpinner.getSelectedItem();
            selectedSubCounty = (SubCounty) subCountiesSpinner.getSelectedItem();

            // A null selection and an id of 0 both count as no county chosen. The same rule
            // applies to the sub-county below.
            if (selectedCounty == null || selectedCounty.getId() == 0) {
                cancel = true;
                FormUtils.setVisible(true, countyRequiredView);
            }

            if (selectedSubCounty == null || selectedSubCounty.getId() == 0) {
                cancel = true;
                FormUtils.setVisible(true, subCountyRequiredView);
            }

            // The request is sent only if FormUtils.validateRequired accepts the reason and
            // neither selection check set cancel. A rejected reason stops here without hiding the
            // keyboard.
            if (FormUtils.validateRequired(activity, reasonInput)) {
                BaseActivity.hideKeyboard(activity);
                if (!cancel) presenter.transfer(
                        selectedSubCounty.getId(),
                        reasonInput.getText().toString().trim()
                );
            }
        });

        presenter.getCounties();
    }
}
