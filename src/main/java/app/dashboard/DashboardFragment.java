/*
 * Home screen that greets the user by time of day and routes taps on six tiles. Five tiles open
 * activities in the app; the sixth launches an external survey app, or its store listing if it is
 * missing. onCreateView inflates the layout, attaches one shared click listener through
 * setupClickListeners, then draws the greeting. onResume redraws the greeting so it matches the
 * clock when the screen returns. The user's vet flag decides which of the orders and vet request
 * tiles get enabled.
 */
package app.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.dialog.MessageDialog;
import app.ui.base.BaseFragment;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.farmers.FarmersActivity;
import com.galvoro.icipe.mobivet.activities.infocenter.InfoCenterActivity;
import com.galvoro.icipe.mobivet.activities.orders.OrdersActivity;
import com.galvoro.icipe.mobivet.activities.transfer.TransferActivity;
import com.galvoro.icipe.mobivet.activities.vetrequests.VetRequestsActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;

import org.joda.time.LocalDateTime;

public class DashboardFragment extends BaseFragment<DashboardPresenter> implements DashboardView {

    /**
     * Read once when the fragment is constructed; setupClickListeners uses this copy, while
     * updateGreeting reads the user from Lima again on every call.
     */
    public User user = Lima.getInstance().getUser();
    /**
     * Kept so setupClickListeners and updateGreeting can find views, so both must run after
     * onCreateView has inflated it.
     */
    public View rootView;

    public static DashboardFragment newInstance() {

        return new DashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        setupClickListeners();

        updateGreeting();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateGreeting();
    }

    /**
     * The dialog is stored in the base field so BaseFragment.onStop dismisses it, and errorMsg is
     * inserted into the error_starting_survey_app format string.
     */
    public final void showSurveyError(String errorMsg) {

        alertDialog = new MessageDialog(getActivity());
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(getString(R.string.error_starting_survey_app, errorMsg));
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    public final void setupClickListeners() {

        // Maps the tapped view's id to an activity class; open_surveys leaves cls null because
        // openSurveyApp starts its own intent, and an unlisted id also leaves it null so nothing
        // starts.
        View.OnClickListener listener = v -> {

            Class cls = null;

            switch (v.getId()) {

                case R.id.farmers:

                    cls = FarmersActivity.class;
                    break;

                case R.id.orders:

                    cls = OrdersActivity.class;
                    break;

                case R.id.vet_requests:

                    cls = VetRequestsActivity.class;
                    break;

                case R.id.open_surveys:

                    openSurveyApp();
                    break;

                case R.id.transfer:

                    cls = TransferActivity.class;
                    break;

                case R.id.info_center:

                    cls = InfoCenterActivity.class;
                    break;
            }

            if(cls != null)
                startActivity(new Intent(getContext(), cls));
        };

        rootView.findViewById(R.id.farmers).setOnClickListener(listener);

        View orders = rootView.findViewById(R.id.orders);
        orders.setOnClickListener(listener);

        View vet = rootView.findViewById(R.id.vet_requests);
        vet.setOnClickListener(listener);

        rootView.findViewById(R.id.transfer).setOnClickListener(listener);

        rootView.findViewById(R.id.open_surveys).setOnClickListener(listener);

        rootView.findViewById(R.id.info_center).setOnClickListener(listener);

        // Compared case-insensitively: "Yes" enables only vet requests, "No" only orders and
        // "Both" both, while any other value leaves both tiles as the layout defines them.
        if (user.getIsVet().equalsIgnoreCase("Yes"))
            vet.setEnabled(true);
        else if (user.getIsVet().equalsIgnoreCase("No"))
            orders.setEnabled(true);
        else if (user.getIsVet().equalsIgnoreCase("Both")) {
            orders.setEnabled(true);
            vet.setEnabled(true);
        }
    }

    public final void openSurveyApp() {

        // Any exception while resolving or starting the intent, such as no app handling the market
        // link, is caught and its message shown through showSurveyError.
        try{
            Intent intent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage("org.koboc.collect.android");
            // not installed: open the store listing instead
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=org.koboc.collect.android"));
            }
            startActivity(intent);
        }catch (Exception e){
            showSurveyError(e.getMessage());
        }
    }

    public final void updateGreeting() {

        // The hour runs from 0 to 23 in the device's local time.
        int hour = LocalDateTime.now().getHourOfDay();

        String name = Lima.getInstance().getUser().getFirstName();
        // Only the first letter is capitalised, and the first name must be non-empty, since
        // substring(0, 1) throws on an empty string.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);

        String greeting;

        // Hour 0 and hours 6 to 23 get a timed greeting with the name: 0 or 9 gives morning, 14
        // afternoon and 20 evening, while hours 1 to 5 fall to the else branch.
        if (hour <= 0 || hour >= 6) {
            if (hour < 12)
                greeting = "Good morning, ";
            else if (hour < 17)
                greeting = "Good afternoon, ";
            else
                greeting = "Good evening, ";
        } else {
            greeting = "Mornin' Sunshine!";
            // The name is dropped so the sunshine text stands alone.
            name = "";
        }

        AppCompatTextView greetingText = rootView.findViewById(R.id.greeting_text);

        Spannable spannable = new SpannableString(greeting + name);
        // Only the greeting prefix is coloured: "Good morning, " covers the first 14 characters
        // and the name keeps the default colour, while with the empty name the whole sunshine text
        // is coloured.
        spannable.setSpan(
                new ForegroundColorSpan(Color.rgb(0, 122, 58)), 0, greeting.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        greetingText.setText(spannable);
    }
}
