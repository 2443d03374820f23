/*
 * Displays farmers as cards and filters them by a search query. The adapter holds two lists:
 * allFarmers, the caller's list kept by reference, and filteredFarmers, which the rows and the
 * item count read. Both start as the same object, so a caller that changes its list in place and
 * notifies the adapter sees the change directly. The filter builds a sublist on a worker thread
 * and swaps it in on the UI thread. Tapping a card opens the farmer details screen with the form
 * type and a chosen record id.
 */
package app.farmers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.farmerdetails.FarmerDetailsActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.fonts.textviews.LatoMedium;
import com.galvoro.icipe.mobivet.fonts.textviews.LatoRegular;
import com.galvoro.icipe.mobivet.models.db.Farmer;
import app.util.FormUtils;

import java.util.ArrayList;

public class FarmerListAdapter extends RecyclerView.Adapter<FarmerListAdapter.FarmerViewHolder> implements Filterable {

    /**
     * Same list object the caller passed in. The filter reads it but never modifies it.
     */
    public ArrayList<Farmer> allFarmers;
    /**
     * The rows shown. This is either the allFarmers object itself (no query) or a new list built
     * by the last non-empty query.
     */
    public ArrayList<Farmer> filteredFarmers;
    public Context context;
    public final String formType;
    public Lima app = Lima.getInstance();

    /**
     * @param allFarmers  Farmer List to be displayed
     * @param formType    Type of form needed to be filled for this farmer
     */
    public FarmerListAdapter(Context context, ArrayList<Farmer> allFarmers, String formType) {
        this.allFarmers = allFarmers;
        this.filteredFarmers = allFarmers;
        this.context = context;
        this.formType = formType;
    }

    @Override
    public int getItemCount() {
        return filteredFarmers == null ? 0 : filteredFarmers.size();
    }

    @Override
    public void onBindViewHolder(FarmerViewHolder farmerViewHolder, int i) {
        final Farmer farmer = filteredFarmers.get(i);
        farmerViewHolder.nameView.setText(farmer.getFullName());
        farmerViewHolder.phoneView.setText(farmer.getPhoneNumber());
        farmerViewHolder.statusView.setText(farmer.getStatus());
        farmerViewHolder.locationView.setText(farmer.getLocation());

        // Status is compared ignoring case. "Active" reveals the accepted marker. "Rejected" or
        // "Pending" reveal the rejected marker and switch the status text and dot to the warning
        // colour and yellow circle. Any other value, or null, keeps the layout's defaults.
        String status = farmer.getStatus();
        if (status != null && status.equalsIgnoreCase("Active")) {
            farmerViewHolder.acceptedView.setVisibility(View.VISIBLE);
        } else if (status != null && (status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Pending"))) {
            farmerViewHolder.rejectedView.setVisibility(View.VISIBLE);
            farmerViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.warning));
            farmerViewHolder.statusIndicator.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_circle));
        }

        farmerViewHolder.cardView.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            bundle.putString("form_type", formType);
            // The farmerId is sent only when the app reports ready, the record is not flagged
            // local, and the form type is neither unsynced_farmer nor edit_farmer. Otherwise
            // getId() is sent. For example, an accept_farmer row for a non-local farmer with the
            // app ready passes getFarmerId().
            bundle.putLong("id", (app.isReady() && (farmer.getIsLocal() != Farmer.RECORD_IS_LOCAL)) && !formType.equalsIgnoreCase("unsynced_farmer")
                    && !formType.equalsIgnoreCase("edit_farmer") ? farmer.getFarmerId() : farmer.getId());

            FormUtils.openActivity(view.getContext(), FarmerDetailsActivity.class, bundle);
        });

    }

    @Override
    public FarmerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_farmer, viewGroup, false);
        return new FarmerViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased and trimmed, so "  Ann " matches a name containing
                // "ann". A blank query restores the full list.
                String charString = charSequence.toString();
                charString = charString.toLowerCase().trim();
                ArrayList<Farmer> filteredList = null;
                if (!charString.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (Farmer farmer : allFarmers) {
                        if (farmer != null) {
                            // A farmer matches if any non-null text field, lowercased, contains
                            // the query. Null farmers are skipped.
                            if ((farmer.getFullName() != null && farmer.getFullName().toLowerCase().contains(charString)) ||
                                    (farmer.getFirstName() != null && farmer.getFirstName().toLowerCase().contains(charString)) ||
                                    (farmer.getLastName() != null && farmer.getLastName().toLowerCase().contains(charString)) ||
                                    (farmer.getPhoneNumber() != null && farmer.getPhoneNumber().toLowerCase().contains(charString)) ||
                                    (farmer.getStatus() != null && farmer.getStatus().toLowerCase().contains(charString)) ||
                                    (farmer.getCreatedAt() != null && farmer.getCreatedAt().toLowerCase().contains(charString)) ||
                                    (farmer.getLocation() != null && farmer.getLocation().toLowerCase().contains(charString))) {
                                filteredList.add(farmer);
                            } else {
                                // Only when no text field matched, a query that parses as an
                                // integer is compared to the livestock count, so "5" also keeps
                                // farmers with exactly 5 animals. A non-numeric query throws here,
                                // and that farmer is simply left out. The parse repeats for each
                                // unmatched farmer.
                                try {
                                    int quantity = Integer.parseInt(charString);
                                    if (farmer.getNumberOfLivestock() == quantity) {
                                        filteredList.add(farmer);
                                    }
                                } catch (NumberFormatException nfe) {
                                }
                            }
                        }
                    }
                } else {
                    // The empty-query case hands back the allFarmers object itself, so later
                    // in-place changes to the caller's list show again.
                    filteredList = allFarmers;
                }
                FilterResults filterResults = new FilterResults();
                // This runs on a worker thread, so the list goes into FilterResults and only
                // publishResults assigns it, on the UI thread.
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and notifying here also fires registered observers, such as
                // the empty-state observer.
                filteredFarmers = (ArrayList<Farmer>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class FarmerViewHolder extends RecyclerView.ViewHolder {
        public LatoMedium nameView;
        public LatoRegular phoneView;
        public LatoMedium statusView;
        public LatoRegular locationView;
        public View statusIndicator;
        public View acceptedView;
        public View rejectedView;
        public View cardView;

        public FarmerViewHolder(View v) {
            super(v);
            // Holders are marked not recyclable, so RecyclerView keeps them out of its recycled
            // pool.
            setIsRecyclable(false);
            cardView = v.findViewById(R.id.card);
            nameView = v.findViewById(R.id.name);
            phoneView = v.findViewById(R.id.phone);
            statusView = v.findViewById(R.id.status);
            locationView = v.findViewById(R.id.location);
            statusIndicator = v.findViewById(R.id.status_indicator);
            acceptedView = v.findViewById(R.id.status_accepted);
            rejectedView = v.findViewById(R.id.status_rejected);
        }
    }
}
