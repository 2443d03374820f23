/*
 * Shows one tab of orders in a RecyclerView with a search box, and acts as the OrdersView that an
 * OrdersPresenter drives. onCreateView inflates the layout and calls initViews, which binds the
 * views and builds an OrderAdapter over this fragment's own orders list; it then starts a load
 * with refreshOrders. Results and status come back through showOrders, setLoading,
 * setLoadingMessage and showError. The progress dialog these methods use is supplied from outside
 * through setProgressDialog and must be set before any of them runs.
 */
package app.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.orders.OrderAdapter;
import app.orders.OrdersPresenter;
import app.orders.OrdersView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.ArrayList;

public class ActiveOrdersFragment extends BaseFragment<OrdersPresenter> implements OrdersView {
    /**
     * Supplied by setProgressDialog rather than created here; showOrders and both loading methods
     * call it without a null check.
     */
    public ProgressBarDialog sharedProgressDialog;
    public RecyclerView ordersRecyclerView;
    public OrderAdapter adapter;
    /**
     * Only showOrders changes this list, and initViews passes this same object to the adapter.
     */
    public ArrayList<Order> orders = new ArrayList<>();
    public View emptyView;
    public ActiveOrdersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        initViews(view);
        // The load starts right after initViews, so the adapter and empty view are already
        // assigned when showOrders is reached.
        refreshOrders();
        return view;
    }

    public void setProgressDialog(ProgressBarDialog progressDialog){
        this.sharedProgressDialog = progressDialog;
    }

    @Override
    public void showError(String message) {
        // A new dialog is built for each error and stored in the inherited alertDialog field; the
        // progress dialog is left as it is.
        alertDialog = new MessageDialog(getActivity());
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(message);
        alertDialog.setNegativeText(getString(R.string.close));
        alertDialog.show();
    }

    @Override
    public void showOrders(ArrayList<Order> items) {
        // The list is cleared and refilled in place, never reassigned, so the object given to the
        // OrderAdapter constructor is the one that changes; an empty result leaves it empty.
        orders.clear();

        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ordersRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            ordersRecyclerView.setVisibility(View.VISIBLE);
            orders.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Dismissing here ends a loading state started by setLoading(true), even without a later
        // setLoading(false).
        sharedProgressDialog.dismiss();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading){
            sharedProgressDialog.show();
        }
        else{
            sharedProgressDialog.dismiss();
        }
    }

    @Override
    public void setLoadingMessage(boolean loading, String message) {
        if (loading){
            // The message is changed only when showing; with loading false the message argument is
            // ignored.
            sharedProgressDialog.setMessage(message);
            sharedProgressDialog.show();
        }
        else{
            sharedProgressDialog.dismiss();
        }
    }

    public final void initViews(View view) {
        SearchView searchView = view.findViewById(R.id.search_orders);

        ordersRecyclerView = view.findViewById(R.id.ordersRecyclerView);
        emptyView = view.findViewById(R.id.noOrdersTextView);
        // each orders tab passes its own list type
        adapter = new OrderAdapter(getActivity(), orders, presenter, 1, this);
        ordersRecyclerView.setAdapter(adapter);

        searchView.setOnClickListener(v -> {
            // A tap anywhere on the widget expands it into an editable field, not only a tap on
            // the icon.
            searchView.setIconified(false);
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (adapter != null){
                    adapter.getFilter().filter(s);
                }
                // Filtering runs on submit, and returning true marks the query as handled
                // here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing leaves the list unfiltered; clearing the text, which SearchView never
                // submits, restores the full list.
                if (adapter != null && s.trim().isEmpty()) {
                    // The untrimmed text is passed on, so a query of two spaces reaches the filter
                    // as two spaces.
                    adapter.getFilter().filter(s);
                }
                // false lets SearchView carry on with its default handling of the change, such as
                // showing suggestions.
                return false;
            }
        });
    }

    public void refreshOrders() {
        // A public entry point for reloading this tab; it delegates to loadPendingOrders.
        presenter.loadPendingOrders();
    }
}
