/*
 * Shows farmers in a searchable, pull-to-refresh list and fetches them through an
 * UnattachedFarmersPresenter. A reload clears the list, shows a progress dialog and asks the
 * presenter for farmers. The presenter answers through showFarmers or showError, and both dismiss
 * the dialog. The fragment's farmers list is the same object handed to the adapter, so filling it
 * and calling notifyDataSetChanged redraws the rows and updates the empty-state view. Both
 * floating buttons from the shared layout are hidden on this tab.
 */
package app.farmers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.farmers.EmptyStateObserver;
import app.farmers.FarmerListAdapter;
import app.farmers.PendingFarmersView;
import app.farmers.FarmersRequestListener;
import app.farmers2.UnattachedFarmersPresenter;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.util.FormUtils;

import com.github.clans.fab.FloatingActionButton;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.farmers.FarmersActivity;
import com.galvoro.icipe.mobivet.models.db.Farmer;

import java.util.ArrayList;
import java.util.List;

public class AcceptFarmersFragment extends BaseFragment<FarmersRequestListener> implements PendingFarmersView {
    public FarmersActivity activity;
    public SwipeRefreshLayout swipeRefresh;

    public ArrayList<Farmer> farmers = new ArrayList<>();
    public FarmerListAdapter adapter;

    /**
     * Starts false, is set by the first onResume() call, and is never cleared.
     */
    public boolean resumed; //was the fragment resumed before

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume() call only sets resumed and never loads. Later calls reload only while tab
        // 1 is selected.
        if (resumed && activity.isTabSelected(1)) {
            reloadFarmers();
        } else {
            resumed = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFromLayout = inflater.inflate(R.layout.fragment_farmers, container, false);

        // The host must be a FarmersActivity or this cast fails. onResume and reloadFarmers rely
        // on this field.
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
        // The accept_farmer form type is passed on to the details screen when a card is tapped.
        adapter = new FarmerListAdapter(activity, farmers, "accept_farmer");
        // The observer is built before setAdapter, so its first visibility check does nothing
        // until the adapter's first change notification.
        adapter.registerAdapterDataObserver(new EmptyStateObserver(farmersRecyclerView, emptyView));
        farmersRecyclerView.setAdapter(adapter);

        FloatingActionButton duplicatesButtonHolder = viewFromLayout.findViewById(R.id.duplicatedFarmers);
        duplicatesButtonHolder.hide(false);
        FloatingActionButton createRecordButtonHolder = viewFromLayout.findViewById(R.id.create_record);
        createRecordButtonHolder.hide(false);

        // Tapping anywhere on the collapsed search view expands it for typing.
        searchView.setOnClickListener(v -> searchView.setIconified(false));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    // Filters on every keystroke. Submit returns false, so the search view keeps
                    // its default handling.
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
        farmers.clear();
        farmers.addAll(farmerList);
        adapter.notifyDataSetChanged();
        showLoading(false);
    }

    @Override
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

    public void reloadFarmers() {
        // The presenter is created lazily on the first reload and reused after that.
        if (presenter == null)
            presenter = new UnattachedFarmersPresenter(this, activity.getApp());

        // Emptying the list first keeps old rows from showing while the request is in flight.
        farmers.clear();
        adapter.notifyDataSetChanged();

        // The swipe spinner is stopped at once. The progress dialog shows loading instead until
        // the presenter answers.
        swipeRefresh.setRefreshing(false);
        showLoading(true);
        presenter.requestFarmers();
    }
}
