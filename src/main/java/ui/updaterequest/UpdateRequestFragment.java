/*
 * Shows one MiviNix record from the launching intent and submits a comment or activity description
 * for it. onCreateView builds the progress dialog before filling the views. The submit click
 * rejects blank text, builds a parameter map and passes it to the presenter. The presenter reports
 * back through showProgress, showError and showSuccess.
 */
package ui.updaterequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.MiviNix;

import java.util.HashMap;

/**
 * Form for the MiviNix passed in the launching intent; an int "form_type" of 2 asks for an
 * activity description instead of a comment.
 */
public class UpdateRequestFragment extends BaseFragment<UpdateRequestPresenter> implements UpdateRequestView {

    public int formType;
    public AppCompatEditText commentsInput;
    public AppCompatTextView alertText;
    /**
     * Read from the application singleton when the fragment object is built; its person id goes
     * into every submitted map.
     */
    public User user = Lima.getInstance().getUser();

    public static UpdateRequestFragment newInstance() {
        return new UpdateRequestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_update_request, container, false);
        // Created before bindViews, so it exists by the time a submit leads to showProgress.
        progressDialog = new ProgressBarDialog(getActivity());

        bindViews(root);
        return root;
    }


    @Override
    public void showError(String message) {
        // Reuses the inherited alertDialog field, replacing whatever dialog it held.
        alertDialog = new MessageDialog(getActivity());
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showProgress(boolean show) {
        if (show)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    public final void bindViews(final View root){

        final Intent activityIntent = getActivity().getIntent();
        // The intent must carry a MiviNix under "request_object"; the fields below read it
        // without a null check.
        final MiviNix request = (MiviNix) activityIntent.getSerializableExtra("request_object");
        // getIntExtra returns the default 0 when the extra is missing, so a missing extra or any
        // value other than 2 gives the comment form.
        formType = activityIntent.getIntExtra("form_type", 0);

        TextView nameView = root.findViewById(R.id.name);
        ImageView expandButton = root.findViewById(R.id.expandCollapseButton);
        View hiddenFieldsContainer = root.findViewById(R.id.hiddenFieldsContainer);
        TextView phone = root.findViewById(R.id.phone);
        TextView requestNumberView = root.findViewById(R.id.orderNumber);
        TextView dateView = root.findViewById(R.id.date_ordered);
        TextView commentHint = root.findViewById(R.id.comment_hint);
        alertText = root.findViewById(R.id.alert_text);
        commentsInput = root.findViewById(R.id.order_comments);
        AppCompatButton submitButton = root.findViewById(R.id.submit);

        expandButton.setVisibility(View.GONE);
        hiddenFieldsContainer.setVisibility(View.VISIBLE);

        nameView.setText(request.getFarmerName());
        phone.setText(request.getFarmerPhone());
        // The numeric id is turned into text first, since TextView.setText with an int argument
        // looks up a string resource instead.
        requestNumberView.setText(String.valueOf(request.getMiviNixId()));
        dateView.setText(request.getRequestDate());

        if (formType == 2) {
            commentHint.setText(getString(R.string.describe_activity));
            alertText.setText(getString(R.string.description_required));
        }

        submitButton.setOnClickListener(view ->{
            // INVISIBLE hides the earlier alert but keeps its layout space, so the form does not
            // shift when validation fails again.
            alertText.setVisibility(View.INVISIBLE);
            final String comments = commentsInput.getText().toString();

            // Whitespace-only text counts as empty: "  " trims to "" and shows the description or
            // comment alert depending on formType.
            if (comments.trim().equals("") || comments.isEmpty()) {
                if (formType == 2)
                    alertText.setText(getString(R.string.description_required));
                else alertText.setText(getString(R.string.comment_required));
                alertText.setVisibility(View.VISIBLE);
                return;
            }

            final HashMap<String, Object> params = new HashMap<>();
            params.put("person_id", user.getPersonId());
            params.put("vet_request_id", request.getMiviNixId());
            // formType 2 sends status 3 and anything else status 4; the entered text always goes
            // under "comments".
            params.put("status", formType == 2 ? 3 : 4);
            params.put("comments", comments);

            presenter.submitRequest(params, comments);
        });
    }

    @Override
    public void showSuccess() {
        // Closing the success dialog finishes the host activity, ending this form.
        alertDialog = new MessageDialog(getActivity());
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.sucessful));
        alertDialog.setMessage(getString(R.string.submitted_successfully));
        alertDialog.setPositiveButton(getString(R.string.close), view -> {
            alertDialog.dismiss();
            getActivity().finish();
        });
        alertDialog.show();
    }
}
