/*
 * Binds MiviNix requests to expandable rows and wires each row's buttons according to listType.
 * Every row starts collapsed, and clicking the arrow or its parent flips the hidden sections
 * chosen for that list type. In list 1, accept sends an update through the presenter at once.
 * Decline, and accept in list 2, open UpdateRequestActivity with the request and a form type. The
 * rows show filteredRequests: the filter replaces it with a new list or, for an empty query,
 * points it back at requests, while acceptRequest hands the presenter requests.
 */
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
import androidx.annotation.Nullable;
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
   * This must be an Activity, because the dialogs cast it. It also supplies strings and starts
   * activities.
   */
  public Context context;
  public ArrayList<MiviNix> requests, filteredRequests;
  public final MiviNixView view;
  public MiviNixPresenter presenter;
  /**
   * The user is read once, when the adapter is built. acceptRequest sends this user's person id.
   */
  public User user = Lima.getInstance().getUser();
  public int listType;
  /**
   * The row bound most recently, or null before the first bind. bindExpandListeners reads it only
   * during that same bind.
   */
  @Nullable
  public RequestViewHolder holder;

  public MiviNixAdapter(Context context, ArrayList<MiviNix> list, MiviNixPresenter presenter, int listType, MiviNixView view) {
    this.requests = list;
    // Both fields start as the same list object. In-place changes to requests therefore show up
    // directly while no filter is active.
    this.filteredRequests = list;
    this.context = context;
    this.presenter = presenter;
    // listType is fixed for the adapter's life, and onBindViewHolder reads it on every bind.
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
    // attachToRoot is false because RecyclerView adds the row itself. The parent is still passed
    // so its layout params apply.
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.vet_request_item, viewGroup, false);
    return new RequestViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull RequestViewHolder holder, int i) {
    // bindExpandListeners reads this field, so it must be set before the switch below runs.
    this.holder = holder;
    // Positions index the filtered list, not requests.
    final MiviNix request = filteredRequests.get(i);

    holder.name.setText(request.getFarmerName());
    holder.phone.setText(request.getFarmerPhone());
    holder.requestNumber.setText(String.valueOf(request.getMiviNixId()));
    holder.dateRequested.setText(request.getRequestDate());
    holder.comment.setText(request.getComments());
    // Rows are recycled, so every row is reset to collapsed with the down arrow before any
    // listeners are bound.
    holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_down);

    hideViews(holder.hiddenFieldsContainer, holder.commentsHolder, holder.userActionsHolder);

    // Any other listType binds no listeners here, so those rows stay collapsed.
    switch (listType) {
      case 1:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.userActionsHolder);
        holder.acceptButton.setOnClickListener(v -> {
          YesNoDialog dialog = new YesNoDialog((Activity) context);
          dialog.setTitle(context.getString(R.string.confirm));
          dialog.setMessage(context.getString(R.string.accept_request_prompt));
          dialog.setNegativeText(context.getString(R.string.back));
          // Confirming accept goes straight to the server. Decline opens the update form instead.
          dialog.setPositiveButton(context.getString(R.string.yes), view -> {
            // Inside this lambda, view is the clicked button and hides the view field;
            // acceptRequest still uses the field.
            dialog.dismiss();
            acceptRequest(request);
          });
          dialog.show();
        });
        // In both list 1 and list 2, decline asks first and then opens form type 1.
        holder.declineButton.setOnClickListener(v -> confirmDecline(request));
        break;
      case 2:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.userActionsHolder);
        // In this list, accept opens the form to describe the activity rather than calling the
        // server.
        holder.acceptButton.setOnClickListener(v -> openUpdateRequest(request, 2));
        holder.declineButton.setOnClickListener(v -> confirmDecline(request));
        break;
      case 3:
        bindExpandListeners(holder.hiddenFieldsContainer);
        break;
      case 4:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.commentsHolder);
        break;
    }
  }

  public final void acceptRequest(MiviNix request) {
    HashMap<String, Object> values = new HashMap<>();
    // user must be non-null here, since getPersonId is called on the user read when the adapter
    // was built.
    values.put("person_id", user.getPersonId());
    values.put("vet_request_id", request.getMiviNixId());
    // This sends status 2 with an empty comment. The full requests list is passed so the presenter
    // can refill it in place.
    values.put("status", 2);
    values.put("comments", "");
    presenter.updateRequest(values, requests, this, view);
  }

  /**
   * Asks before declining; confirming opens the update form for the reason.
   */
  public final void confirmDecline(MiviNix request) {
    YesNoDialog dialog = new YesNoDialog((Activity) context);
    dialog.setTitle(context.getString(R.string.confirm));
    dialog.setMessage(context.getString(R.string.decline_request_prompt));
    dialog.setNegativeText(context.getString(R.string.back));
    dialog.setPositiveButton(context.getString(R.string.yes), view -> {
      dialog.dismiss();
      // Form type 1 marks a decline; the list-2 accept button passes 2 instead.
      openUpdateRequest(request, 1);
    });
    dialog.show();
  }

  public final void openUpdateRequest(MiviNix request, int formType) {
    Intent intent = new Intent(context, UpdateRequestActivity.class);
    // The request travels as a Serializable extra under request_object, with the form type beside
    // it under form_type.
    intent.putExtra("form_type", formType);
    intent.putExtra("request_object", request);
    context.startActivity(intent);
  }

  /**
   * view is whichever control was clicked, the arrow or its parent, and only its tag decides the
   * direction.
   */
  public final void toggleExpand(RequestViewHolder holder, View view, View... views) {
    // getTag() must be non-null. Any tag other than the closed string counts as open, so the row
    // closes.
    if (view.getTag().equals(context.getString(R.string.expand_button_closed))) {
      // On opening, the clicked view and the arrow both get the open tag and the arrow turns up.
      // When the arrow itself was clicked, both setTag calls hit the same view.
      view.setTag(context.getString(R.string.expand_button_open));
      holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_up);
      holder.expandCollapseButton.setTag(context.getString(R.string.expand_button_open));
    } else {
      view.setTag(context.getString(R.string.expand_button_closed));
      holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_down);
      holder.expandCollapseButton.setTag(context.getString(R.string.expand_button_closed));
    }

    // Each view flips on its own. All of them were hidden at bind time, so they open and close
    // together.
    for (View view1 : views) {
      // For listType 4, one click shows both hiddenFieldsContainer and commentsHolder, and a
      // second click hides both.
      if (view1.getVisibility() == View.VISIBLE) {
        view1.setVisibility(View.GONE);
      } else {
        view1.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void bindExpandListeners(View... views) {
    // The arrow and its parent toggle the same set of views.
    RequestViewHolder row = holder;
    // The lambdas close over row rather than reading holder at click time. Every later bind
    // replaces that field, so it would then point at another row.
    holder.expandCollapseButton.setOnClickListener(v -> toggleExpand(row, v, views));
    holder.expandCollapseButtonParent.setOnClickListener(v -> toggleExpand(row, v, views));
  }

  public final void hideViews(View... views) {
    for (View view : views) {
      // GONE rather than INVISIBLE, so collapsed sections take no space in the row.
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty instead of throwing.
    return filteredRequests == null ? 0 : filteredRequests.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      public FilterResults performFiltering(CharSequence constraint) {
        // Matching is a case-insensitive substring test on the trimmed query over name, phone,
        // request number and date. An empty query restores the full list.
        String query = constraint.toString().toLowerCase().trim();
        // Runs on a worker thread: only publishResults replaces the list shown.
        ArrayList<MiviNix> result;
        // constraint must be non-null, since toString is called on it above. An empty query
        // returns requests itself, so later in-place changes show again without running a new
        // filter.
        if (query.isEmpty()) {
          result = requests;
        } else {
          ArrayList<MiviNix> filtered = new ArrayList<>();
          for (MiviNix req : requests) {
            // Null entries are skipped, and a null name, phone or date simply fails its own test.
            if (req != null) {
              // For example, query " ANN " becomes "ann" and matches "Joanne". Query "12" matches
              // request id 3124, because the id is compared as text. Comments are never searched.
              if ((req.getFarmerName() != null && req.getFarmerName().toLowerCase().contains(query)) ||
                  (req.getFarmerPhone() != null && req.getFarmerPhone().toLowerCase().contains(query)) ||
                  String.valueOf(req.getMiviNixId()).contains(query) ||
                  (req.getRequestDate() != null && req.getRequestDate().toLowerCase().contains(query))) {
                filtered.add(req);
              }
            }
          }
          result = filtered;
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = result;
        return filterResults;
      }

      @Override
      public void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because performFiltering only ever stores an ArrayList<MiviNix>.
        filteredRequests = (ArrayList<MiviNix>) results.values;
        // This is a full refresh, so a registered EmptyStateObserver also hears about a filter
        // that matched nothing.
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
      // Every id below must exist in vet_request_item, or onBindViewHolder fails on a null field.
      // The request number and date use the orderNumber and date_ordered ids.
      name = itemView.findViewById(R.id.name);
      expandCollapseButtonParent = itemView.findViewById(R.id.expandCollapseButtonParent);
      expandCollapseButton = itemView.findViewById(R.id.expandCollapseButton);
      phone = itemView.findViewById(R.id.phone);
      hiddenFieldsContainer = itemView.findViewById(R.id.hiddenFieldsContainer);
      requestNumber = itemView.findViewById(R.id.orderNumber);
      dateRequested = itemView.findViewById(R.id.date_ordered);
      comment = itemView.findViewById(R.id.comment);
      commentsHolder = itemView.findViewById(R.id.commentsHolder);
      userActionsHolder = itemView.findViewById(R.id.userActionsHolder);
      acceptButton = itemView.findViewById(R.id.accept);
      declineButton = itemView.findViewById(R.id.decline);
    }
  }
}
