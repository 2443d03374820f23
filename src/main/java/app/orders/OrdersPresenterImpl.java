/*
 * Serves four order views from one presenter, each view showing orders of one status from the same
 * server fetch. The constructor registers itself with all four views and captures the current
 * user, whose person id keys every load. Each load method shows its view's loader, fetches all
 * orders, keeps those with status 1, 2, 3 or 4 respectively and hands them to that view. Errors
 * clear the loader and show the message. updateOrder posts a change and refills the caller's list
 * in place from the reply.
 */
package app.orders;

import androidx.annotation.NonNull;

import app.network.ApiCallbacks;
import app.network.request.OrderRequest;
import app.ui.base.BasePresenter;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.Response;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Order;

import java.util.ArrayList;
import java.util.HashMap;

public class OrdersPresenterImpl extends BasePresenter implements OrdersPresenter {
  public OrdersView pendingView;
  public OrdersView acceptedView;
  public OrdersView completedView;
  public OrdersView cancelledView;
  public OrderRequest orderService;
  public Lima application;
  /**
   * Read once in the constructor, so a different logged-in user later does not change whose orders
   * load.
   */
  public User user;

  public OrdersPresenterImpl(@NonNull OrdersView pendingView,
                             @NonNull OrdersView acceptedView,
                             @NonNull OrdersView completedView,
                             @NonNull OrdersView cancelledView, @NonNull Lima application) {
    this.pendingView = pendingView;
    this.acceptedView = acceptedView;
    this.completedView = completedView;
    this.cancelledView = cancelledView;
    // Every view gets this same instance, so a call from any tab uses the shared order service and
    // user.
    pendingView.setPresenter(this);
    acceptedView.setPresenter(this);
    this.completedView.setPresenter(this);
    this.cancelledView.setPresenter(this);
    this.application = application;
    this.orderService = new OrderRequest();
    this.user = application.getUser();
  }

  @Override
  public void loadPendingOrders() {
    pendingView.setLoading(true);
    orderService.loadOrders(String.valueOf(user.getPersonId()), new ApiCallbacks.ResultCallback<Response>() {
      @Override
      public void onSuccess(Response result) {
        // Filtering happens on the client: the fetch returns every order for the person, and only
        // status 1 is kept. For example, statuses [1, 2, 1, 4] give two orders.
        ArrayList<Order> orders = new ArrayList<>();
        for (Order order : result.getOrders()) {
          if (order.getStatus() == 1) {
            orders.add(order);
          }
        }
        pendingView.showOrders(orders);
      }

      @Override
      public void onError(Throwable t) {
        pendingView.setLoading(false);
        pendingView.showError(t.getMessage());
      }
    });
  }

  @Override
  public void loadAcceptedOrders() {
    acceptedView.setLoading(true);
    orderService.loadOrders(String.valueOf(user.getPersonId()), new ApiCallbacks.ResultCallback<Response>() {
      @Override
      public void onSuccess(Response result) {
        ArrayList<Order> orders = new ArrayList<>();
        for (Order order : result.getOrders()) {
          // Same fetch as the pending load; only status 2 is kept.
          if (order.getStatus() == 2) {
            orders.add(order);
          }
        }
        acceptedView.showOrders(orders);
      }

      @Override
      public void onError(Throwable t) {
        acceptedView.setLoading(false);
        acceptedView.showError(t.getMessage());

      }
    });
  }

  @Override
  public void loadCompletedOrders() {
    completedView.setLoading(true);
    orderService.loadOrders(String.valueOf(user.getPersonId()), new ApiCallbacks.ResultCallback<Response>() {
      @Override
      public void onSuccess(Response result) {
        ArrayList<Order> orders = new ArrayList<>();
        for (Order order : result.getOrders()) {
          // Same fetch again; only status 3 is kept.
          if (order.getStatus() == 3) {
            orders.add(order);
          }
        }
        completedView.showOrders(orders);
      }

      @Override
      public void onError(Throwable t) {
        completedView.setLoading(false);
        completedView.showError(t.getMessage());
      }
    });
  }

  @Override
  public void loadCancelledOrders() {
    cancelledView.setLoading(true);
    orderService.loadOrders(String.valueOf(user.getPersonId()), new ApiCallbacks.ResultCallback<Response>() {
      @Override
      public void onSuccess(Response result) {
        ArrayList<Order> orders = new ArrayList<>();
        for (Order order : result.getOrders()) {
          // Same fetch again; only status 4 is kept.
          if (order.getStatus() == 4) {
            orders.add(order);
          }
        }
        cancelledView.showOrders(orders);
      }

      @Override
      public void onError(Throwable t) {
        cancelledView.setLoading(false);
        cancelledView.showError(t.getMessage());
      }
    });
  }

  @Override
  public void updateOrder(HashMap<String, Object> values, ArrayList<Order> orders, OrderAdapter adapter, OrdersView view) {
    // Uses the message variant so the loader names the update; both outcomes clear it with plain
    // setLoading(false).
    view.setLoadingMessage(true, application.getString(R.string.updating_order));
    orderService.updateOrder(values, new ApiCallbacks.ResultCallback<Response>() {
      @Override
      public void onSuccess(Response result) {
        ArrayList<Order> filtered = new ArrayList<>();
        // The caller's list is emptied and refilled in place, because the adapter reads from this
        // same object and is told to redraw afterwards.
        orders.clear();
        for (Order order : result.getOrders()) {
          // Only status 1 orders from the reply go back into the list. For example, a reply with
          // statuses [2, 1, 3] leaves one order.
          if (order.getStatus() == 1) {
            filtered.add(order);
          }
        }
        orders.addAll(filtered);
        adapter.notifyDataSetChanged();
        view.setLoading(false);
      }

      @Override
      public void onError(Throwable t) {
        view.setLoading(false);
        view.showError(t.getMessage());
      }
    });
  }
}
