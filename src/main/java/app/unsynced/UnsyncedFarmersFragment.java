/*
 * Lists the signed-in user's farmers that the sync source returns together with their reasons, and
 * can delete all of them. The presenter refills the farmers list through showFarmers, the adapter
 * displays it, and an observer toggles the empty view. The list reloads on every resume and on
 * every swipe. Delete all asks for confirmation, then the presenter deletes the records and calls
 * showDeleteSuccess, which reloads the list and offers to close the activity.
 */
package app.unsynced;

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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.farmers.EmptyStateObserver;
import app.farmers.FarmerListAdapter;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;

import app.util.FormUtils;

import com.github.clans.fab.FloatingActionButton;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.unsyncedfarmers.UnsyncedFarmersActivity;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.ArrayList;
import java.util.List;

public class UnsyncedFarmersFragment extends BaseFragment<UnsyncedPresenter> implements UnsyncedView {
	public UnsyncedFarmersActivity activity;
	/**
	 * The adapter is built with this list in initViews, and showFarmers refills this same list in
	 * place before notifying the adapter.
	 */
	public ArrayList<Farmer> farmers = new ArrayList<>();
	public FarmerListAdapter adapter;
	public FloatingActionButton deleteAllButton;

	public static UnsyncedFarmersFragment newInstance() {
		return new UnsyncedFarmersFragment();
	}

	@Override
	public void onResume() {
		// Reloading on every resume keeps the list current after returning from another screen.
		super.onResume();
		// refresh list
		refreshFarmers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast needs getActivity() to return an UnsyncedFarmersActivity; anything else throws
		// ClassCastException.
		activity = (UnsyncedFarmersActivity) getActivity();
		progressDialog = new ProgressBarDialog(activity);
		View v = inflater.inflate(R.layout.fragment_unsynced_farmers, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void showProgress(boolean show) {
		if (show) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	public final void initViews(View view) {
		final SwipeRefreshLayout swipe = view.findViewById(R.id.swipeContainer);
		FormUtils.configureRefreshLayout(swipe);
		// to refresh list
		swipe.setOnRefreshListener(this::refreshFarmers);
		RecyclerView recyclerView = view.findViewById(R.id.farmersRecyclerView);
		View emptyView = view.findViewById(R.id.noFarmersTextView);
		adapter = new FarmerListAdapter(activity, farmers, "unsynced_farmer");
		// Registered before the adapter is set, so every notifyDataSetChanged from showFarmers
		// also updates the empty view.
		adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, emptyView));
		recyclerView.setAdapter(adapter);

		deleteAllButton = view.findViewById(R.id.delete_all);
		deleteAllButton.setOnClickListener(v -> {
			String deleteAllString = getString(R.string.confirm_delete_all_message);
			SpannableStringBuilder spannable = new SpannableStringBuilder(deleteAllString);
			// The spans use fixed character offsets into a string resource. The text must be at
			// least 55 characters long or setSpan throws, and a different wording moves which
			// words are emphasized.
			spannable.setSpan(
					new ForegroundColorSpan(Color.rgb(0, 0, 0)), 25, 35,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannable.setSpan(
					new StyleSpan(Typeface.BOLD),
					25,
					35,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(
					new StyleSpan(Typeface.BOLD),
					49,
					55,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			alertDialog = new MessageDialog(activity);
			alertDialog.setType(4);
			alertDialog.setTitle(getString(R.string.confirm_delete));
			alertDialog.setMessage(spannable);
			alertDialog.setNegativeText(getString(R.string.cancel));
			alertDialog.setPositiveButton(getString(R.string.delete_all), view1 -> {
				// The confirmation dialog is dismissed before deletion starts, and the progress
				// dialog then takes its place.
				alertDialog.dismiss();
				presenter.deleteAllFarmers();
			});
			alertDialog.show();
		});
		// Starts hidden and is shown only once showFarmers receives a non-empty list.
		deleteAllButton.hide(false);
	}

	@Override
	public void showFarmers(List<Farmer> farmers) {
		this.farmers.clear();
		this.farmers.addAll(farmers);
		adapter.notifyDataSetChanged();
		// An empty result never shows the button.
		if (!this.farmers.isEmpty()) {
			deleteAllButton.show(true);
		}
		// Closes the progress dialog that loadFarmers opened before calling back here.
		showProgress(false);
	}

	@Override
	public void showDeleteSuccess() {
		// The presenter calls back synchronously, so this reload opens and closes progress before
		// the explicit dismiss that follows.
		refreshFarmers();
		showProgress(false);
		alertDialog = new MessageDialog(activity);
		alertDialog.setType(2);
		alertDialog.setTitle(getString(R.string.successful));
		alertDialog.setMessage(getString(R.string.farmers_deleted_successfully));
		// Closing the success dialog leaves the screen entirely instead of staying on the emptied
		// list.
		alertDialog.setPositiveButton(getString(R.string.close), view -> activity.finish());
		alertDialog.show();
	}

	public final void refreshFarmers() {
		presenter.loadFarmers();
	}
}
