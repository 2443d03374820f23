/*
 * Keeps an empty-state view and a RecyclerView mutually exclusive. On each full data change, the
 * empty view is shown only when the adapter has no items; otherwise the list is shown.
 */
package app.farmers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    public View emptyView;
    public RecyclerView recyclerView;

    public EmptyStateObserver(RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        updateVisibility();
    }

    /**
     * Only full-change notifications such as notifyDataSetChanged are handled. Item-range
     * notifications leave visibility as it was.
     */
    @Override
    public void onChanged() {
        updateVisibility();
    }

    public final void updateVisibility() {
        if (emptyView == null) return;
        // With no adapter attached yet, as when the observer is constructed before setAdapter,
        // neither view changes.
        if (recyclerView.getAdapter() != null) {
            boolean empty = recyclerView.getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

}
