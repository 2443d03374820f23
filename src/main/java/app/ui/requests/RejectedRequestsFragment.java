/*
 * Shows a searchable list of requests that MiviNixPresenter loads through loadAcceptedRequests.
 * onCreateView inflates the shared requests layout and calls bindViews. bindViews connects a
 * MiviNixAdapter, an empty-state observer and a live search filter to the requests list. refresh
 * is not called during view creation, so the list stays empty until some caller invokes it.
 * Presenter results return through the MiviNixView methods, which refill the list and use the
 * progressDialog and alertDialog inherited from BaseFragment.
 */
package app.ui.requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.farmers.EmptyStateObserver;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.models.db.MiviNix;
import java.util.ArrayList;
import mivinix.ui.MiviNixAdapter;
import mivinix.ui.MiviNixPresenter;
import mivinix.ui.MiviNixView;

public class RejectedRequestsFragment extends BaseFragment<MiviNixPresenter> implements MiviNixView {

    public MiviNixAdapter adapter;
    /**
     * The same list object is given to the adapter, which is why showRequests clears and refills
     * it rather than assigning a new one.
     */
    public ArrayList<MiviNix> requests = new ArrayList<>();

    public RejectedRequestsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_requests, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Needs to run before any presenter callback, because the progress and result methods use the
     * dialog without checking for null.
     */
    public void setProgressDialog(ProgressBarDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void showError(String message) {
        alertDialog = new MessageDialog(getActivity());
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showRequests(ArrayList<MiviNix> requests) {
        this.requests.clear();
        // addAll copies the presenter's rows, so later changes to the caller's list do not reach
        // the adapter.
        this.requests.addAll(requests);
        adapter.notifyDataSetChanged();
        // A result always closes the progress dialog, whichever method opened it.
        progressDialog.dismiss();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress(boolean visible, String message) {
        if (visible) {
            progressDialog.setMessage(message);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public final void bindViews(View root) {
        SearchView searchView = root.findViewById(R.id.search_orders);
        RecyclerView recyclerView = root.findViewById(R.id.ordersRecyclerView);
        View emptyView = root.findViewById(R.id.noOrdersTextView);

        // Passes 2 as the fourth argument; the other request fragments pass 1, 3 or 4 in this
        // position.
        adapter = new MiviNixAdapter(getActivity(), requests, presenter, 2, this);
        EmptyStateObserver emptyStateHelper = new EmptyStateObserver(recyclerView, emptyView);
        adapter.setEmptyStateHelper(emptyStateHelper);
        recyclerView.setAdapter(adapter);
        // Tapping the collapsed search view opens it for typing.
        searchView.setOnClickListener(v -> {
            searchView.setIconified(false);
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The text filter runs on every change, and returning true tells the SearchView
                // the change was handled.
                if (adapter!= null){
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }

    /**
     * The loaded rows come back through showRequests, which also dismisses the progress dialog.
     */
    public void refresh() {
        presenter.loadAcceptedRequests();
    }
}
