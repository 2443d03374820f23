/*
 * Shows one farmer record and lets the user act on it. On every resume, loadFarmer reads the
 * record id and form type from the host activity and asks the presenter for the record, remotely
 * or locally. The presenter answers through showFarmer, showResult, showError and setLoading.
 * showFarmer fills the labels, stores the record in the farmer field for the click handlers, and
 * uses the form type to reveal the accept button, the release button or the edit/delete menu. Each
 * confirmation goes through a dialog, and the success and error dialogs finish the host activity
 * when closed.
 */
package app.farmerdetails;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.ui.dialog.YesNoDialog;
import app.ui.base.BaseFragment;
import app.util.ActionLogger;
import app.util.FormUtils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.addeditfarmer.AddEditFarmerActivity;
import com.galvoro.icipe.mobivet.activities.farmerdetails.FarmerDetailsActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.fonts.textviews.LatoMedium;
import com.galvoro.icipe.mobivet.fonts.textviews.LatoRegular;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.List;

/**
 * Shows a farmer's details with the accept, release, edit and delete actions.
 */

public class FarmerDetailsFragment extends BaseFragment<FarmerDetailsPresenter> implements FarmerDetailsView {

  public LatoMedium nameView;
  public LatoRegular idNumberView;
  public LatoRegular phoneNumberView;
  public LatoRegular locationView;
  public LatoRegular livestockView;
  public LatoRegular dateAddedView;
  public FloatingActionButton acceptButton;
  public FloatingActionButton releaseButton;

  public FloatingActionButton editButton;
  public FloatingActionButton deleteButton;
  public FloatingActionMenu actionMenu;
  /**
   * Last record passed to showFarmer; stays null until a load succeeds, and the action buttons
   * read it.
   */
  public Farmer farmer;
  public FarmerDetailsActivity activity;
  /**
   * Form type read from the host in loadFarmer; it decides the fetch source and which actions
   * appear.
   */
  public String action;
  public View ordersHolder;
  public LatoMedium statusView;
  public View reasonsHolder;
  public LatoRegular reasonsView;
  public View rejectedIndicator;
  public View statusIndicator;
  public Lima app = Lima.getInstance();

  public static FarmerDetailsFragment newInstance() {
    return new FarmerDetailsFragment();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads the record each time the fragment resumes, so data edited in another screen is shown
    // on return.
    loadFarmer();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The host must be a FarmerDetailsActivity, or this cast throws ClassCastException.
    activity = (FarmerDetailsActivity) getActivity();
    progressDialog = new ProgressBarDialog(activity);

    View view = inflater.inflate(R.layout.fragment_famer_details, container, false);
    nameView = view.findViewById(R.id.name);
    idNumberView = view.findViewById(R.id.id_number);
    phoneNumberView = view.findViewById(R.id.phone_number);
    locationView = view.findViewById(R.id.location);
    livestockView = view.findViewById(R.id.number_of_livestock);
    dateAddedView = view.findViewById(R.id.date_added);
    statusView = view.findViewById(R.id.status);
    reasonsHolder = view.findViewById(R.id.reasons_holder);
    ordersHolder = view.findViewById(R.id.orders_holder);
    reasonsView = view.findViewById(R.id.reasons);
    view.findViewById(R.id.status_accepted);
    rejectedIndicator = view.findViewById(R.id.status_rejected);
    statusIndicator = view.findViewById(R.id.status_indicator);

    acceptButton = view.findViewById(R.id.accept_farmer);
    acceptButton.setOnClickListener(actionClickListener);

    releaseButton = view.findViewById(R.id.release_farmer);
    releaseButton.setOnClickListener(actionClickListener);

    actionMenu = view.findViewById(R.id.farmer_details_menu);
    editButton = actionMenu.findViewById(R.id.edit_farmer);
    deleteButton = actionMenu.findViewById(R.id.delete_farmer);

    // Opens the edit form with form type "edit_farmer" and the local id; farmer is set by then
    // because showFarmer reveals the menu only after storing it.
    editButton.setOnClickListener(v -> {
      actionMenu.close(true);
      Bundle data = new Bundle();
      data.putString("form_type", "edit_farmer");
      data.putLong("id", farmer.getId());
      FormUtils.openActivity(v.getContext(), AddEditFarmerActivity.class, data);
    });

    deleteButton.setOnClickListener(v -> {
      actionMenu.close(true);

      SpannableStringBuilder spanText = new SpannableStringBuilder(getString(R.string.confirm_delete_message));
      int black = Color.rgb(0, 0, 0);
      // Fixed character offsets into the string resource: text 25–31 is made black and bold, 45–51
      // bold. A translation with other wording bolds the wrong text, and one shorter than 51
      // characters makes setSpan throw.
      spanText.setSpan(new ForegroundColorSpan(black), 25, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      spanText.setSpan(new StyleSpan(Typeface.BOLD), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanText.setSpan(new StyleSpan(Typeface.BOLD), 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      alertDialog = new MessageDialog(activity);
      alertDialog.setType(4);
      alertDialog.setTitle(getString(R.string.confirm_delete));
      alertDialog.setMessage(spanText);
      alertDialog.setNegativeText(getString(R.string.cancel));
      alertDialog.setPositiveButton(getString(R.string.delete), view1 -> {
        alertDialog.dismiss();
        // Delete the data
        try {
          // Deletion is local; on success showResult(106) shows the deleted message, and any
          // exception's message goes to the error dialog.
          farmer.delete();
          showResult(106);
        } catch (Exception e) {
          showError(e.getMessage());
        }
      });

      alertDialog.show();
    });

    // The menu starts hidden without animation; showFarmer shows it only for the "unsynced_farmer"
    // action.
    actionMenu.hideMenu(false);

    // Both buttons start hidden; showFarmer shows at most one of them, matching the action.
    hideButtons(acceptButton, releaseButton);

    return view;
  }

  /**
   * One listener serves both buttons; the clicked view's id picks the prompt and, after "yes", the
   * presenter call. Any other id gets a dialog with no message whose "yes" does nothing.
   */
  public View.OnClickListener actionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
      String msg;
      final YesNoDialog dialog = new YesNoDialog(activity);
      dialog.setTitle(getString(R.string.confirm));
      dialog.setNegativeText(getString(R.string.back));
      switch (view.getId()) {
        case R.id.accept_farmer:
          msg = getString(R.string.accept_farmer_prompt);
          dialog.setMessage(msg);
          break;
        case R.id.release_farmer:
          msg = getString(R.string.release_farmer_prompt);
          dialog.setMessage(msg);
          break;
      }

      dialog.setPositiveButton(getString(R.string.yes), v -> {
        dialog.dismiss();

        switch (view.getId()) {
          case R.id.accept_farmer:
            // Passes the farmer's person id; the presenter adds the logged-in user's person id to
            // the request.
            presenter.acceptFarmer(farmer.getPersonId());
            break;
          case R.id.release_farmer:
            presenter.releaseFarmer(farmer.getPersonId());
            break;
        }
      });

      dialog.show();
    }
  };


  @Override
  public void showResult(int resultType) {
    String msg;
    switch (resultType) {
      case 105:
        msg = getString(R.string.farmer_accepted_successfully);
        break;
      case 104:
        msg = getString(R.string.farmer_released_successfully);
        break;
      case 106:
        msg = getString(R.string.farmer_deleted_successfully);
        break;
      default:
        msg = getString(R.string.unknown_request_successful);

    }
    showSuccess(msg);
  }

  @Override
  public void showFarmer(Farmer farmer) {
    // A null record opens a not-found dialog whose close button finishes the activity.
    if (farmer != null) {
      this.farmer = farmer;

      nameView.setText(farmer.getFullName());

      // Each row is a label plus ":  " followed by the value, joined by FormUtils.formatLabel.
      idNumberView.setText(FormUtils.formatLabel(getString(R.string.id_number).concat(":  "), farmer.getIdNumber()));

      phoneNumberView.setText(FormUtils.formatLabel(getString(R.string.phone_number).concat(":  "), farmer.getPhoneNumber()));

      locationView.setText(FormUtils.formatLabel(getString(R.string.location).concat(":  "), farmer.getLocation()));

      livestockView.setText(FormUtils.formatLabel(getString(R.string.number_of_livestock).concat(":  "),
          String.valueOf(farmer.getNumberOfLivestock())));

      dateAddedView.setText(
          FormUtils.formatLabel(getString(R.string.date_added).concat(":  "),
              farmer.getCreatedAt()));

      statusView.setText(FormUtils.formatLabel(getString(R.string.status).concat(":  "), farmer.getStatus()));
      String status = farmer.getStatus();
      // Matching ignores case, so "pending" also switches to the warning colour and yellow circle;
      // any other status leaves the layout defaults in place.
      if (status != null && (status.equalsIgnoreCase("Rejected")
          || status.equalsIgnoreCase("Pending"))) {
        rejectedIndicator.setVisibility(View.VISIBLE);
        statusView.setTextColor(ContextCompat.getColor(activity, R.color.warning));
        statusIndicator.setBackground(ContextCompat.getDrawable(activity,
            R.drawable.yellow_circle));
      }


      List<String> reasons = farmer.getReasons();
      if (reasons != null && !reasons.isEmpty()) {
        reasonsHolder.setVisibility(View.VISIBLE);
        // Puts a newline after every reason, so ["A", "B"] becomes "A\nB\n".
        String msg = "";
        for (String reason : reasons) {
          msg = msg.concat(reason).concat("\n");
        }
        reasonsView.setText(msg);
      }

      // The orders section appears only for accept or release, compared without case.
      if ("accept_farmer".equalsIgnoreCase(action)
          || "release_farmer".equalsIgnoreCase(action)) {
        ordersHolder.setVisibility(View.VISIBLE);
      }

      // String.valueOf turns a null action into "null", so logging cannot throw.
      ActionLogger.log(String.valueOf(action));

      // Unlike the equalsIgnoreCase checks above, this switch matches action case-sensitively. A
      // null action, from a host given no form type, matches no case.
      switch (String.valueOf(action)) {
        case "accept_farmer":
          // The accept button and home-up navigation appear only when the app reports ready;
          // otherwise no action is offered.
          if (app.isReady()) {
            activity.enableHomeUp();
            acceptButton.show(true);
          }

          break;

        case "unsynced_farmer":
        case "release_farmer":
          // Unsynced records get the edit/delete menu whether or not the app is ready; release
          // still needs readiness.
          if (action.equalsIgnoreCase("unsynced_farmer")) {
            actionMenu.showMenu(true);
          } else if (app.isReady()) {
            activity.enableHomeUp();
            releaseButton.show(true);
          }
          break;
      }

      setLoading(false);
    } else {
      setLoading(false);
      alertDialog = new MessageDialog(activity);
      alertDialog.setType(1);
      alertDialog.setTitle(getString(R.string.error_fetching_record));
      alertDialog.setMessage(getString(R.string.record_not_found));
      alertDialog.setNegativeButton(getString(R.string.close), (v) -> {
        alertDialog.dismiss();
        activity.finish();
      });
      alertDialog.show();
    }
  }


  @Override
  public void showError(String message) {
    setLoading(false);

    alertDialog = new MessageDialog(activity);
    alertDialog.setType(1);
    alertDialog.setTitle(getString(R.string.error));
    alertDialog.setMessage(message);
    // Closing the error dialog finishes the host activity, so the screen is never left half
    // loaded.
    alertDialog.setNegativeButton(getString(R.string.close), view -> activity.finish());
    alertDialog.show();
  }

  @Override
  public void setLoading(boolean show) {
    // Shows or dismisses the single progress dialog created in onCreateView, so it must not be
    // called before the view exists.
    if (show) {
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }


  /**
   * Hides each given button at once, without animation.
   */
  public final void hideButtons(FloatingActionButton... buttons) {
    for (FloatingActionButton view : buttons) {
      view.hide(false);
    }
  }

  /**
   * Closing the success dialog finishes the host activity; showResult reaches the user only
   * through here.
   */
  public void showSuccess(String message) {
    setLoading(false);

    alertDialog = new MessageDialog(activity);
    alertDialog.setType(2);
    alertDialog.setTitle(getString(R.string.successful));
    alertDialog.setMessage(message);

    alertDialog.setPositiveButton(getString(R.string.close), view -> activity.finish());
    alertDialog.show();
  }

  public final void loadFarmer() {
    long farmerId = activity.getFarmerId();
    action = activity.getFormType();
    // A remote fetch needs both an accept/release action (any case) and a ready app; any other
    // case, such as "unsynced_farmer" or a null action, reads the local store.
    if (action != null && app.isReady() && (action.equalsIgnoreCase("accept_farmer") || action.equalsIgnoreCase("release_farmer"))) {
      presenter.fetchFarmer(farmerId, true);
    } else {
      presenter.getFarmer(farmerId);
    }
  }
}
