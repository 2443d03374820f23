/*
 * Lists orders in a RecyclerView with a searchable subset, collapsible detail rows and action
 * buttons that depend on the list type. The full list and the shown list start as the same object;
 * the filter swaps in a new shown list, while presenter updates change the full list in place.
 * Each bind resets the row to collapsed and then, by listType, wires which hidden sections the
 * expand control reveals and what accept and decline do. Accepting posts a status change through
 * the presenter; declining or sizing an order opens UpdateOrderActivity with the order attached.
 */
package app.orders;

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

import app.ui.dialog.YesNoDialog;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.updateorder.UpdateOrderActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements Filterable {
  public Context context;
  public ArrayList<Order> orders, filteredOrders;
  public final OrdersView view;
  public OrdersPresenter presenter;
  /**
   * Read once when the adapter is built; acceptOrder sends this user's person id.
   */
  public User user = Lima.getInstance().getUser();
  public int listType;
  /**
   * The row currently being bound; bindExpandListeners reads it, so it only refers to the right
   * row during onBindViewHolder.
   */
  @Nullable
  public OrderViewHolder holder;

  public OrderAdapter(Context context, ArrayList<Order> list, OrdersPresenter presenter, int listType, OrdersView view) {
    this.orders = list;
    // Both fields point to the same list until a non-empty query's result replaces filteredOrders,
    // so changes made in place to orders show up only while that has not happened.
    this.filteredOrders = list;
    this.context = context;
    this.presenter = presenter;
    this.listType = listType;
    this.view = view;
  }

  @NonNull
  @Override
  public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_order, viewGroup, false);
    return new OrderViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull OrderViewHolder holder, int i) {
    // Must be set before bindExpandListeners runs, because that method takes the row from this
    // field.
    this.holder = holder;
    final Order order = filteredOrders.get(i);

    holder.name.setText(order.getFarmerName());
    holder.phone.setText(order.getFarmerPhone());
    holder.orderNumber.setText(order.getOrderId());
    holder.dateOrdered.setText(order.getOrderDate());
    holder.productName.setText(order.getProductName());
    holder.quantityOrdered.setText(order.getQuantityOrdered());
    holder.quantityDelivered.setText(order.getQuantityDelivered());
    holder.comment.setText(order.getComments());
    holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_down);

    // Rows are recycled, so every bind first collapses all sections and resets the arrow before
    // the type-specific wiring below.
    hideViews(holder.hiddenFieldsContainer, holder.commentsHolder, holder.userActionsHolder);

    // Type 1 asks for confirmation before accepting, and type 2 opens the size form instead; both
    // types allow declining. Types 3 and 4 only expand, and type 4 also reveals comments. Any
    // other value leaves the row without click listeners.
    switch (listType) {
      case 1:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.userActionsHolder);
        //Accept Button Click
        holder.acceptButton.setOnClickListener(v -> {
          YesNoDialog dialog = new YesNoDialog((Activity) context);
          dialog.setTitle(context.getString(R.string.confirm));
          dialog.setMessage(context.getString(R.string.accept_order_prompt));
          dialog.setNegativeText(context.getString(R.string.back));
          dialog.setPositiveButton(context.getString(R.string.yes), view -> {
            dialog.dismiss();
            acceptOrder(order);
          });
          dialog.show();
        });
        holder.declineButton.setOnClickListener(v -> confirmDecline(order));
        break;
      case 2:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.userActionsHolder);
        holder.acceptButton.setOnClickListener(v -> openUpdateOrder(order, "set_order_size"));
        holder.declineButton.setOnClickListener(v -> confirmDecline(order));
        break;
      case 3:
        bindExpandListeners(holder.hiddenFieldsContainer);
        break;
      case 4:
        bindExpandListeners(holder.hiddenFieldsContainer, holder.commentsHolder);
        break;
    }
  }

  public final void acceptOrder(Order order) {
    HashMap<String, Object> values = new HashMap<>();
    values.put("person_id", user.getPersonId());
    values.put("order_id", order.getOrderId());
    // Accepting sets status 2 with nothing delivered and an empty comment. The full list is passed
    // so the presenter can refill it in place.
    values.put("status", 2);
    values.put("quantity_delivered", 0);
    values.put("comments", "");
    presenter.updateOrder(values, orders, this, view);
  }

  /**
   * Asks before declining; confirming opens the update form for the reason.
   */
  public final void confirmDecline(Order order) {
    YesNoDialog dialog = new YesNoDialog((Activity) context);
    dialog.setTitle(context.getString(R.string.confirm));
    dialog.setMessage(context.getString(R.string.cancel_order_prompt));
    dialog.setNegativeText(context.getString(R.string.back));
    dialog.setPositiveButton(context.getString(R.string.yes), view -> {
      dialog.dismiss();
      openUpdateOrder(order, "decline_order");
    });
    dialog.show();
  }

  /**
   * The Order is put into the intent as an extra, so it must be Parcelable or Serializable.
   */
  public final void openUpdateOrder(Order order, String formType) {
    Intent intent = new Intent(context, UpdateOrderActivity.class);
    intent.putExtra("form_type", formType);
    intent.putExtra("order_object", order);
    context.startActivity(intent);
  }

  public final void toggleExpand(OrderViewHolder holder, View view, View... views) {
    // The clicked view's tag records open or closed, and any tag other than the closed string
    // counts as open. The arrow icon and its tag follow the new state whichever control was
    // clicked.
    if (view.getTag().equals(context.getString(R.string.expand_button_closed))) {
      view.setTag(context.getString(R.string.expand_button_open));
      holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_up);
      holder.expandCollapseButton.setTag(context.getString(R.string.expand_button_open));
    } else {
      view.setTag(context.getString(R.string.expand_button_closed));
      holder.expandCollapseButton.setImageResource(R.drawable.ic_angle_down);
      holder.expandCollapseButton.setTag(context.getString(R.string.expand_button_closed));
    }

    // Each section flips on its own current visibility, not on the tag, so the sections stay in
    // step only because binding hid them all together.
    for (View view1 : views) {
      if (view1.getVisibility() == View.VISIBLE) {
        view1.setVisibility(View.GONE);
      } else {
        view1.setVisibility(View.VISIBLE);
      }
    }
  }

  public final void bindExpandListeners(View... views) {
    // Copied to a local so the listeners keep this row after the field moves on to the next bound
    // row.
    OrderViewHolder row = holder;
    holder.expandCollapseButton.setOnClickListener(v -> toggleExpand(row, v, views));
    holder.expandCollapseButtonParent.setOnClickListener(v -> toggleExpand(row, v, views));
  }

  public final void hideViews(View... views) {
    for (View view : views) {
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // A null shown list gives zero rows, as an empty one does.
    return filteredOrders == null ? 0 : filteredOrders.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      public FilterResults performFiltering(CharSequence constraint) {
        // Matching is a case-insensitive substring test on the trimmed query. For example, " 0712
        // " becomes "0712" and matches a phone of "0712345678".
        String query = constraint.toString().toLowerCase().trim();
        // Runs on a worker thread: only publishResults replaces the list shown.
        ArrayList<Order> result;
        // An empty or all-space query gives back the full list object itself, not a copy.
        if (query.isEmpty()) {
          result = orders;
        } else {
          ArrayList<Order> filtered = new ArrayList<>();
          for (Order ord : orders) {
            // Null orders are skipped, and null fields never match.
            if (ord != null) {
              if ((ord.getFarmerName() != null && ord.getFarmerName().toLowerCase().contains(query)) ||
                  (ord.getFarmerPhone() != null && ord.getFarmerPhone().toLowerCase().contains(query)) ||
                  (ord.getOrderId() != null && ord.getOrderId().toLowerCase().contains(query)) ||
                  (ord.getOrderDate() != null && ord.getOrderDate().toLowerCase().contains(query)) ||
                  (ord.getProductName() != null && ord.getProductName().toLowerCase().contains(query))||
                  (ord.getProductName() != null && ord.getProductName().toLowerCase().contains(query)) ||
                  (ord.getQuantityOrdered() != null && ord.getQuantityOrdered().toLowerCase().contains(query)) ||
                  (ord.getQuantityDelivered() != null && ord.getQuantityDelivered().toLowerCase().contains(query))) {
                filtered.add(ord);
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
        // The unchecked cast holds because both branches of performFiltering store an
        // ArrayList<Order>; the whole list is then redrawn.
        filteredOrders = (ArrayList<Order>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  /**
   * Looks up every row view once per inflated item, so each bind only sets text, visibility and
   * listeners.
   */
  public class OrderViewHolder extends RecyclerView.ViewHolder {
    public ImageView expandCollapseButton;
    public TextView dateOrdered, name, phone, orderNumber, productName, quantityOrdered, quantityDelivered, comment;
    public View hiddenFieldsContainer, commentsHolder, userActionsHolder, expandCollapseButtonParent;
    public View acceptButton, declineButton;

    public OrderViewHolder(@NonNull View itemView) {
      super(itemView);
      name = itemView.findViewById(R.id.name);
      expandCollapseButtonParent = itemView.findViewById(R.id.expandCollapseButtonParent);
      expandCollapseButton = itemView.findViewById(R.id.expandCollapseButton);
      phone = itemView.findViewById(R.id.phone);
      hiddenFieldsContainer = itemView.findViewById(R.id.hiddenFieldsContainer);
      orderNumber = itemView.findViewById(R.id.orderNumber);
      dateOrdered = itemView.findViewById(R.id.date_ordered);
      productName = itemView.findViewById(R.id.product_name);
      quantityOrdered = itemView.findViewById(R.id.quantity_ordered);
      quantityDelivered = itemView.findViewById(R.id.quantity_delivered);
      comment = itemView.findViewById(R.id.comment);
      commentsHolder = itemView.findViewById(R.id.commentsHolder);
      userActionsHolder = itemView.findViewById(R.id.userActionsHolder);
      acceptButton = itemView.findViewById(R.id.accept);
      declineButton = itemView.findViewById(R.id.decline);
    }
  }
}
