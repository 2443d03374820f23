/*
 * Shows the info-centre list with a search box, backed by InfoAdapter and driven by an
 * InfoPresenter. onCreateView creates the progress dialog, wires the adapter to the fragment's own
 * infos list, and then asks the presenter to load. The presenter answers through showInfo or
 * showError. Because the adapter shares the infos list, showInfo refills that list in place
 * instead of replacing it.
 */
package app.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.ProgressBarDialog;
import app.farmers.EmptyStateObserver;
import app.ui.base.BaseFragment;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.infocenter.InfoCenterActivity;
import com.galvoro.icipe.mobivet.models.Info;

import java.util.ArrayList;

public class InfoFragment extends BaseFragment<InfoPresenter> implements InfoView {
    public InfoAdapter adapter;
    public ArrayList<Info> infos = new ArrayList<>();
    public InfoCenterActivity activity;

    public InfoFragment() {
    }

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (InfoCenterActivity) getActivity();

        // This must exist before loadInfo runs, because the presenter's getInfo calls
        // setLoading(true), which shows this dialog.
        progressDialog = new ProgressBarDialog(activity);


        View view = inflater.inflate(R.layout.fragment_info_center, container, false);
        initViews(view);
        // The presenter has to be assigned before the view is created; InfoPresenterImpl's
        // constructor assigns it through setPresenter.
        loadInfo();

        return view;
    }

    @Override
    public void showError(String message) {
        setLoading(false);

        alertDialog = new MessageDialog(activity);
        alertDialog.setType(1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setMessage(message);
        // Closing the error dialog finishes the whole activity, not just the dialog.
        alertDialog.setNegativeButton(getString(R.string.close), view -> activity.finish());
        alertDialog.show();
    }

    @Override
    public void showInfo(ArrayList<Info> infos) {
        // The list is cleared and refilled in place so the adapter, which holds this same list,
        // sees the new data; assigning a new list to the field would leave the adapter on the old
        // one.
        this.infos.clear();
        this.infos.addAll(infos);
        adapter.notifyDataSetChanged();
        setLoading(false);
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) progressDialog.show();
        else progressDialog.dismiss();
    }

    public final void initViews(View view) {
        SearchView searchView = view.findViewById(R.id.search_info);
        RecyclerView recyclerView = view.findViewById(R.id.infoRecyclerView);
        View emptyView = view.findViewById(R.id.noInfoTextView);

        adapter = new InfoAdapter(infos);
        EmptyStateObserver emptyObserver = new EmptyStateObserver(recyclerView, emptyView);
        // Registering on the adapter lets the notifyDataSetChanged calls from showInfo and from
        // filtering reach the empty-state observer.
        adapter.registerAdapterDataObserver(emptyObserver);
        recyclerView.setAdapter(adapter);

        // A tap anywhere on the collapsed search view expands it, not only a tap on its icon.
        searchView.setOnClickListener(v -> searchView.setIconified(false));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) adapter.getFilter().filter(query);

                // Returning true marks the submit as handled, so SearchView takes no default
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; clearing the text, which SearchView never submits,
                // restores the full list.
                if (adapter != null && newText.trim().isEmpty()) adapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    public final void loadInfo() {
        presenter.getInfo();
    }
}
