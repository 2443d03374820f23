/*
 * Adapts a list of Info items to a RecyclerView and filters them by name. It keeps two list
 * references: items is the source the filter reads, and filteredItems is what the rows show. Both
 * start as the list passed in, so the caller's later changes to that list show up until a
 * non-blank filter puts a new list in filteredItems. The Filter builds its results off the main
 * thread, and publishResults swaps the reference and redraws.
 */
package app.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.models.Info;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> implements Filterable {
    public ArrayList<Info> items;
    public ArrayList<Info> filteredItems;

    public InfoAdapter(ArrayList<Info> infos) {
        this.items = infos;
        this.filteredItems = infos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        // The position indexes filteredItems, not items, so the rows follow the current filter.
        Info info = filteredItems.get(position);

        holder.nameView.setText(info.getName());
        holder.linkView.setText(info.getLink());
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_info, parent, false);

        return new InfoViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case on both sides and trims the query, so " Cow " becomes
                // "cow" and matches a name such as "Dairy Cow".
                String query = charSequence.toString().toLowerCase().trim();

                // A blank query restores the full list. This runs on a worker thread, so only
                // publishResults replaces the list shown.
                ArrayList<Info> result;
                if (query.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<Info> filteredList = new ArrayList<>();
                    for (Info info : items) {
                        // An item with a null name never matches a non-blank query.
                        if (info.getName() !=null && info.getName().toLowerCase().contains(query)) {
                            filteredList.add(info);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering stores an ArrayList<Info> in values on
                // both of its paths.
                filteredItems = (ArrayList<Info>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameView,linkView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            linkView = itemView.findViewById(R.id.url);
        }
    }
}
