/*
 * Screen callbacks for an order tab: show a fetched list, report errors and toggle a loader with
 * or without a message.
 */
package app.orders;

import app.ui.base.BaseView;

import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.ArrayList;

public interface OrdersView extends BaseView<OrdersPresenter> {
  void showOrders(ArrayList<Order> orders);

  void showError(String message);

  void setLoading(boolean isLoading);

  void setLoadingMessage(boolean isLoading, String message);
}
