package mivinix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.farmers.EmptyStateObserver;
import app.ui.dialog.YesNoDialog;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.updaterequest.UpdateRequestActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.MiviNix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists vet requests for one tab. listType decides the row actions: 1 means accept/decline, 2 means
 * describe the activity/decline, 3 shows details only, and 4 shows details and comments.
 */
public class MiviNixAdapter extends RecyclerView.Adapter<MiviNixAdapter.RequestViewHolder> implements Filterable {
    /**
     * UpdateRequestActivity's form types: any value but 2 asks for a decline comment.
     */
    public static final int FORM_DECLINE = 1;
    public static final int FORM_DESCRIBE_ACTIVITY = 2;

    public Context context;
    public ArrayList<MiviNix> requests, filteredRequests;
    public final MiviNixView view;
    public MiviNixPresenter presenter;
    /**
     * The user is read once, when the adapter is built. acceptRequest sends this user's person id.
     */
    public User user = Lima.getInstance().getUser();
    public int listType;

    public MiviNixAdapter(Context context, ArrayList<MiviNix> list, MiviNixPresenter presenter, int listType, MiviNixView view) {
        this.requests = list;
        // Both fields start as the same list object, so in-place changes to requests show up
        // directly while no filter is active.
        this.filteredRequests = list;
        this.context = context;
        this.presenter = presenter;
        this.listType = listType;
        this.view = view;
    }

    /**
     * The observer shows the empty view in place of the list whenever there are no rows.
     */
    public void setEmptyStateHelper(EmptyStateObserver observer) {
        registerAdapterDataObserver(observer);
    }

    @NonNull
    @Override
    public RequestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View holder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vet_request_item, viewGroup, false);
        return new RequestViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestViewHolder holder, int i) {
        final MiviNix request = filteredRequests.get(i);

        holder.name.setText(request.getFarmerName());
        holder.phone.setText(request.getFarmerPhone());
        holder.requestNumber.setText(String.valueOf(request.getMiviNixId()));
        holder.dateRequested.setText(request.getRequestDate());
        holder.comment.setText(request.getComments());
        // Rows are recycled, so every row is reset to collapsed with the down arrow.
        holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_down);
        holder.expandCollapseButton.setTag(context.getString(R.string.expand_button_closed));
        holder.expandCollapseButtonParent.setTag(context.getString(R.string.expand_button_closed));

        hideViews(holder.hiddenFieldsContainer, holder.commentsHolder, holder.userActionsHolder);

        switch (listType) {
            case 1:
                bindExpandListeners(holder, holder.hiddenFieldsContainer, holder.userActionsHolder);
                // Confirming accept goes straight to the server. Decline opens the update form.
                holder.acceptButton.setOnClickListener(v -> {
                    YesNoDialog dialog = new YesNoDialog((Activity) context);
                    dialog.setTitle(context.getString(R.string.confirm));
                    dialog.setMessage(context.getString(R.string.accept_request_prompt));
                    dialog.setNegativeText(context.getString(R.string.back));
                    dialog.setPositiveButton(context.getString(R.string.yes), view -> {
                        dialog.dismiss();
                        acceptRequest(request);
                    });
                    dialog.show();
                });
                holder.declineButton.setOnClickListener(v -> confirmDecline(request));
                break;
            case 2:
                bindExpandListeners(holder, holder.hiddenFieldsContainer, holder.userActionsHolder);
                // In this list, accept opens the form to describe the activity.
                holder.acceptButton.setOnClickListener(v -> openUpdateRequest(request, FORM_DESCRIBE_ACTIVITY));
                holder.declineButton.setOnClickListener(v -> confirmDecline(request));
                break;
            case 3:
                bindExpandListeners(holder, holder.hiddenFieldsContainer);
                break;
            case 4:
                bindExpandListeners(holder, holder.hiddenFieldsContainer, holder.commentsHolder);
                break;
        }
    }

    public final void confirmDecline(MiviNix request) {
        YesNoDialog dialog = new YesNoDialog((Activity) context);
        dialog.setTitle(context.getString(R.string.confirm));
        dialog.setMessage(context.getString(R.string.decline_request_prompt));
        dialog.setNegativeText(context.getString(R.string.back));
        dialog.setPositiveButton(context.getString(R.string.yes), view -> {
            dialog.dismiss();
            openUpdateRequest(request, FORM_DECLINE);
        });
        dialog.show();
    }

    public final void acceptRequest(MiviNix request) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("person_id", user.getPersonId());
        values.put("vet_request_id", request.getMiviNixId());
        // Status 2 with an empty comment. The full list is passed so the presenter can refill it
        // in place.
        values.put("status", 2);
        values.put("comments", "");
        presenter.updateRequest(values, requests, this, view);
    }

    public final void openUpdateRequest(MiviNix request, int formType) {
        Intent intent = new Intent(context, UpdateRequestActivity.class);
        intent.putExtra("form_type", formType);
        intent.putExtra("request_object", request);
        context.startActivity(intent);
    }

    public final void toggleExpand(View view, ImageView expandCollapseButton, View... views) {
        // Any tag other than the closed string counts as open, so the row closes.
        if (view.getTag().equals(context.getString(R.string.expand_button_closed))) {
            view.setTag(context.getString(R.string.expand_button_open));
            expandCollapseButton.setImageResource(R.drawable.ic_angle_up);
            expandCollapseButton.setTag(context.getString(R.string.expand_button_open));
        } else {
            view.setTag(context.getString(R.string.expand_button_closed));
            expandCollapseButton.setImageResource(R.drawable.ic_angle_down);
            expandCollapseButton.setTag(context.getString(R.string.expand_button_closed));
        }

        for (View view1 : views) {
            view1.setVisibility(view1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public final void bindExpandListeners(RequestViewHolder holder, View... views) {
        // The arrow and its parent toggle the same set of views and turn this row's arrow.
        holder.expandCollapseButton.setOnClickListener(v -> toggleExpand(v, holder.expandCollapseButton, views));
        holder.expandCollapseButtonParent.setOnClickListener(v -> toggleExpand(v, holder.expandCollapseButton, views));
    }

    public final void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return filteredRequests == null ? 0 : filteredRequests.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // A case-insensitive substring test on the trimmed query over name, phone, request
                // number and date. An empty query restores the full list.
                String query = constraint.toString().toLowerCase().trim();
                if (query.isEmpty()) {
                    filteredRequests = requests;
                } else {
                    ArrayList<MiviNix> filtered = new ArrayList<>();
                    for (MiviNix req : requests) {
                        if ((req.getFarmerName() != null && req.getFarmerName().toLowerCase().contains(query)) ||
                                (req.getFarmerPhone() != null && req.getFarmerPhone().toLowerCase().contains(query)) ||
                                String.valueOf(req.getMiviNixId()).contains(query) ||
                                (req.getRequestDate() != null && req.getRequestDate().toLowerCase().contains(query))) {
                            filtered.add(req);
                        }
                    }
                    filteredRequests = filtered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredRequests;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                filteredRequests = (ArrayList<MiviNix>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class RequestViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandCollapseButton;
        public TextView dateRequested, name, phone, requestNumber, comment;
        public View hiddenFieldsContainer, commentsHolder, userActionsHolder, expandCollapseButtonParent;
        public View acceptButton, declineButton;

        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            expandCollapseButtonParent = itemView.findViewById(R.id.expandCollapseButtonParent);
            expandCollapseButton = (ImageView) itemView.findViewById(R.id.expandCollapseButton);
            phone = (TextView) itemView.findViewById(R.id.phone);
            hiddenFieldsContainer = itemView.findViewById(R.id.hiddenFieldsContainer);
            requestNumber = (TextView) itemView.findViewById(R.id.orderNumber);
            dateRequested = (TextView) itemView.findViewById(R.id.date_ordered);
            comment = (TextView) itemView.findViewById(R.id.comment);
            commentsHolder = itemView.findViewById(R.id.commentsHolder);
            userActionsHolder = itemView.findViewById(R.id.userActionsHolder);
            acceptButton = itemView.findViewById(R.id.accept);
            declineButton = itemView.findViewById(R.id.decline);
        }
    }
}
