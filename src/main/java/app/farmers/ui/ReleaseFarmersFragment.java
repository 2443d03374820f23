/*
 * Lists farmers in a searchable, pull-to-refresh tab loaded through a FarmerListPresenter. It has
 * buttons to create a farmer record and to open the unsynced-farmers screen. reloadFarmers shows a
 * progress dialog and asks the presenter to load. The presenter answers through showFarmers or
 * showError, and toggles the duplicates button through setDuplicatesButtonVisible. The farmers
 * list is shared by reference with the adapter, so updating it and notifying redraws the rows and
 * the empty-state view.
 */
package app.farmers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.farmers.EmptyStateObserver;
import app.farmers.FarmerListAdapter;
import app.farmers.FarmersListView;
import app.farmers.FarmersPresenterView;
import app.farmers2.FarmerListPresenter;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.github.clans.fab.FloatingActionButton;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.addeditfarmer.AddEditFarmerActivity;
import com.galvoro.icipe.mobivet.activities.farmers.FarmersActivity;
import com.galvoro.icipe.mobivet.activities.unsyncedfarmers.UnsyncedFarmersActivity;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab listing farmers with the release_farmer form type; every onResume() call reloads the list.
 */
public class ReleaseFarmersFragment extends BaseFragment<FarmersPresenterView> implements FarmersListView {
    public FarmersActivity activity;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Hidden without animation at creation. Later, only setDuplicatesButtonVisible shows or hides
     * it, with animation.
     */
    public FloatingActionButton duplicatesButton;

    public ArrayList<Farmer> farmers = new ArrayList<>();
    public FarmerListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        reloadFarmers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFromLayout = inflater.inflate(R.layout.fragment_farmers, container, false);

        activity = (FarmersActivity) getActivity();
        progressDialog = new ProgressBarDialog(activity);
        swipeRefresh = viewFromLayout.findViewById(R.id.swipeContainer);
        FormUtils.configureRefreshLayout(swipeRefresh);
        swipeRefresh.setOnRefreshListener(
                this::reloadFarmers
        );

        SearchView searchView = viewFromLayout.findViewById(R.id.search_farmers);
        RecyclerView farmersRecyclerView = viewFromLayout.findViewById(R.id.farmersRecyclerView);
        View emptyView = viewFromLayout.findViewById(R.id.noFarmersTextView);
        // The release_farmer form type travels with each tapped card to the details screen.
        adapter = new FarmerListAdapter(activity, farmers, "release_farmer");
        // Observer registration precedes setAdapter, so its first visibility check is skipped
        // until the adapter first notifies.
        adapter.registerAdapterDataObserver(new EmptyStateObserver(farmersRecyclerView, emptyView));
        farmersRecyclerView.setAdapter(adapter);


        this.duplicatesButton = viewFromLayout.findViewById(R.id.duplicatedFarmers);
        this.duplicatesButton.setOnClickListener((v) -> startActivity(new Intent(getContext(), UnsyncedFarmersActivity.class)));

        this.duplicatesButton.hide(false);

        FloatingActionButton createRecordButtonHolder = viewFromLayout.findViewById(R.id.create_record);
        createRecordButtonHolder.setOnClickListener((v) -> {
            // presenter is set in reloadFarmers, which onResume runs after the view exists, so it
            // is present once this button can be tapped. When the presenter reports the limit
            // reached, an error dialog is shown instead of the add-farmer screen.
            if (presenter.isLimitReached()) {
                showError(getString(R.string.limit_reached));
            } else {
                startActivity(new Intent(getContext(), AddEditFarmerActivity.class));
            }
        });
        // Unlike the accept tab, this button is shown, with animation.
        createRecordButtonHolder.show(true);

        searchView.setOnClickListener(v -> searchView.setIconified(false));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        return viewFromLayout;
    }

    public void setProgressDialog(ProgressBarDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void showFarmers(List<Farmer> farmerList) {
        // The adapter is notified after clearing and again after refilling, so the empty-state
        // observer runs twice. refreshList() is called only after the new rows are in place, and
        // the dialog is dismissed last.
        farmers.clear();
        adapter.notifyDataSetChanged();
        farmers.addAll(farmerList);
        adapter.notifyDataSetChanged();
        presenter.refreshList();
        showLoading(false);
    }

    public void showError(String errorMessage) {
        showLoading(false);
        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(errorMessage);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showLoading(boolean enable) {
        if (enable) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setDuplicatesButtonVisible(boolean visible) {
        if (visible)
            duplicatesButton.show(true);
        else
            duplicatesButton.hide(true);
    }

    /**
     * Unlike the accept tab, the current rows stay visible while loading. They are replaced only
     * when showFarmers runs.
     */
    public void reloadFarmers() {
        // Created lazily on the first reload, normally from the first onResume(), and reused after
        // that.
        if (presenter == null)
            presenter = new FarmerListPresenter(this, activity.getApp());

        // The pull-to-refresh spinner is stopped right away. The progress dialog signals loading
        // until the presenter answers.
        swipeRefresh.setRefreshing(false);
        showLoading(true);
        presenter.loadFarmers();
    }
}
