/*
 * Shows one order from the launching activity's intent and submits either a comment or, when the
 * string extra "form_type" is "set_order_size", a numeric order size. onCreateView captures the
 * host activity and builds the progress dialog, then fills the views. The submit click checks the
 * text and builds a parameter map for the presenter. The presenter later calls showProgress,
 * showError or showSuccess back on this fragment.
 */
package ui.updateorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.galvoro.icipe.mobivet.activities.updateorder.UpdateOrderActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.HashMap;

public class UpdateOrderFragment extends BaseFragment<UpdateOrderPresenter> implements UpdateOrderView {

    public String formType;
    public AppCompatEditText commentsInput;
    public AppCompatTextView alertText;
    /**
     * Read from the application singleton when the fragment object is built; its person id goes
     * into every submitted map.
     */
    public User user = Lima.getInstance().getUser();
    public UpdateOrderActivity activity;

    public static UpdateOrderFragment newInstance() {
        return new UpdateOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_update_order, container, false);
        // Assigned before bindViews runs, because bindViews reads this activity's intent and the
        // dialogs are built from it; the cast throws ClassCastException under any other host
        // activity.
        activity = (UpdateOrderActivity) getActivity();
        progressDialog = new ProgressBarDialog(activity);

        bindViews(root);
        return root;
    }

    @Override
    public void showError(String message) {
        // Builds a new dialog on each call, showing the given message with only a close button.
        MessageDialog errorDialog = new MessageDialog(activity);
        errorDialog.setType(1);
        errorDialog.setTitle(getString(R.string.error));
        errorDialog.setMessage(message);
        errorDialog.setNegativeText(getString(R.string.close));
        errorDialog.show();
    }

    @Override
    public void showProgress(boolean show) {
        if (show)
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    public final void bindViews(final View root){

        final Intent activityIntent = activity.getIntent();
        // No null check follows: the intent must carry a serialized Order under "order_object",
        // and every setText below dereferences it.
        final Order order = (Order) activityIntent.getSerializableExtra("order_object");
        // getStringExtra yields null when the extra is absent, so each formType test below checks
        // for null first and a missing extra falls back to the comment form.
        formType = activityIntent.getStringExtra("form_type");
        TextView nameView = root.findViewById(R.id.name);
        ImageView expandButton = root.findViewById(R.id.expandCollapseButton);
        View hiddenFieldsContainer = root.findViewById(R.id.hiddenFieldsContainer);
        TextView phone = root.findViewById(R.id.phone);
        TextView orderNumberView = root.findViewById(R.id.orderNumber);
        TextView dateView = root.findViewById(R.id.date_ordered);
        TextView productView = root.findViewById(R.id.product_name);
        TextView quantityOrdered = root.findViewById(R.id.quantity_ordered);
        TextView quantityDelivered = root.findViewById(R.id.quantity_delivered);
        TextView commentHint = root.findViewById(R.id.comment_hint);
        alertText = root.findViewById(R.id.alert_text);
        commentsInput = root.findViewById(R.id.order_comments);
        AppCompatButton submitButton = root.findViewById(R.id.submit);
        
        // The expand control is hidden and the detail fields forced visible, so all order fields
        // show without a toggle.
        expandButton.setVisibility(View.GONE);
        hiddenFieldsContainer.setVisibility(View.VISIBLE);

        nameView.setText(order.getFarmerName());
        phone.setText(order.getFarmerPhone());
        orderNumberView.setText(order.getOrderId());
        dateView.setText(order.getOrderDate());
        productView.setText(order.getProductName());
        quantityOrdered.setText(order.getQuantityOrdered());
        quantityDelivered.setText(order.getQuantityDelivered());

        if (formType != null && formType.equals("set_order_size")) {
            commentHint.setText(getString(R.string.enter_order_size));
            alertText.setText(getString(R.string.order_size_required));
            commentsInput.setSingleLine(true);
            // Numeric keyboard with sign and decimal flags, so values such as "-2.5" or "12.75"
            // can be typed on one line.
            commentsInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        submitButton.setOnClickListener(view ->{
            // Clears any earlier alert; GONE also drops its layout space until validation fails
            // again.
            alertText.setVisibility(View.GONE);
            final String comments = commentsInput.getText().toString();

            // Whitespace-only input counts as empty: "   " trims to "", and the alert text then
            // depends on the form type.
            if (comments.trim().equals("") || comments.isEmpty()) {
                if (formType != null && formType.equals("set_order_size"))
                    alertText.setText(getString(R.string.order_size_required));
                else alertText.setText(getString(R.string.comment_required));
                alertText.setVisibility(View.VISIBLE);
                return;
            }

            if (formType != null && formType.equals("set_order_size")){
                // The order size has to match the quantity ordered
                boolean matchesOrdered;
                try {
                    // Both sides are parsed as doubles, so "10" against "10.0" gives 10.0 == 10.0
                    // and passes, "12" against "10" fails, and text such as "abc" throws
                    // NumberFormatException, which is treated as a mismatch.
                    matchesOrdered = Double.parseDouble(comments) == Double.parseDouble(order.getQuantityOrdered());
                } catch (NumberFormatException e) {
                    matchesOrdered = false;
                }
                if (!matchesOrdered){
                    alertText.setText(getString(R.string.delivery_fixed_amount));
                    alertText.setVisibility(View.VISIBLE);
                    return;
                }
            }

            final HashMap<String, Object> params = new HashMap<>();
            params.put("person_id", user.getPersonId());
            params.put("order_id", order.getOrderId());
            // The order-size form sends status 3, the entered text as quantity_delivered and 0 as
            // comments; any other form sends status 4, 0 as quantity_delivered and the text as
            // comments.
            params.put("status", formType != null && formType.equals("set_order_size") ? 3 : 4);
            params.put("quantity_delivered", formType != null && formType.equals("set_order_size") ? comments : 0);
            params.put("comments", formType != null && formType.equals("set_order_size") ? 0 : comments);

            presenter.submitOrder(params, comments);
        });
    }

    @Override
    public void showSuccess() {
        // Closing the success dialog also finishes the host activity, ending this form.
        alertDialog = new MessageDialog(activity);
        alertDialog.setType(2);
        alertDialog.setTitle(getString(R.string.sucessful));
        alertDialog.setMessage(getString(R.string.submitted_successfully));
        alertDialog.setPositiveButton(getString(R.string.close), view -> {
            alertDialog.dismiss();
            activity.finish();
        });
        alertDialog.show();
    }
}
