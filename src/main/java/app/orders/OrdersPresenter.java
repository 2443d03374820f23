/*
 * Contract for loading orders for each status tab and for posting an order update that refreshes a
 * given list and adapter.
 */
package app.orders;

import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.ArrayList;
import java.util.HashMap;

public interface OrdersPresenter {
  void loadPendingOrders();
  void loadAcceptedOrders();
  void loadCompletedOrders();
  void loadCancelledOrders();
  void updateOrder(HashMap<String, Object> values, ArrayList<Order> orders, OrderAdapter adapter, OrdersView view);
}
