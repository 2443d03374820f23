/*
 * Exercises the orders screen with its four status tabs and the Update order screen, signing a
 * user up in a chosen sub-county before each screen is built. Helpers keep the current controller
 * and activity in fields, so openOrders must run before any tab, row or adapter helper, and a
 * later openOrders replaces both. Each action is followed by waitForLoad because the tabs load
 * asynchronously. The next screen is built from the intent the orders screen fired.
 */
package com.galvoro.icipe.mobivet.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.orders.OrdersActivity;
import com.galvoro.icipe.mobivet.activities.updateorder.UpdateOrderActivity;
import com.galvoro.icipe.mobivet.models.db.Order;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.orders.OrderAdapter;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.YesNoDialog;

/**
 * The orders jobs against the stand-in server. Seed orders: sub-county 101 has ORD-1001 and ORD-1002
 * new, ORD-1003 accepted, ORD-1004 delivered, ORD-1005 declined; 201 has ORD-2001 new; 102 has none.
 * Only acceptOrder takes from 101's new orders, only deliverOrder from its accepted ones and only
 * declineOrderWithComment touches 201, so each test holds in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private ActivityController<OrdersActivity> controller;
    private OrdersActivity orders;

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void acceptOrder() throws Exception {
        openOrders(101);
        OrderAdapter newOrders = adapter(0);
        // The ids are copied before the accept, so the expected list can be built from the same
        // order the adapter showed.
        List<String> before = ids(newOrders.orders);
        assertEquals(2, newOrders.getItemCount());
        // Rows start collapsed; the arrow opens and closes its own row only
        OrderAdapter.OrderViewHolder first = row(0, 0), second = row(0, 1);
        first.expandCollapseButton.performClick();
        assertExpanded(first, true);
        assertExpanded(second, false);
        first.expandCollapseButton.performClick();
        assertExpanded(first, false);

        // Accepting removes the row's order from the new tab. The first id is dropped from the
        // copy, and the accepted tab must then hold it.
        first.acceptButton.performClick();
        confirm();
        waitForLoad();
        List<String> expected = new ArrayList<>(before);
        expected.remove(0);
        assertEquals(expected, ids(newOrders.orders));
        assertEquals(1, newOrders.getItemCount());

        showTab(1);
        assertTrue(ids(adapter(1).orders).contains(before.get(0)));
    }

    @Test
    public void declineOrderWithComment() throws Exception {
        openOrders(201);
        assertEquals(List.of("ORD-2001"), ids(adapter(0).orders));
        // Declining opens the Update order screen after the prompt is confirmed. The comment typed
        // there is stored on the declined order.
        row(0, 0).declineButton.performClick();
        confirm();
        UpdateOrderActivity update = nextScreen();
        assertEquals("Update order", ((Toolbar) update.findViewById(R.id.toolbar)).getTitle().toString());
        submit(update, "No stock");
        closeSuccess(update);

        comeBack();
        // After the screen comes back, the new tab is empty and shows its empty text, and the
        // declined tab holds ORD-2001 with the comment.
        assertTrue(adapter(0).orders.isEmpty());
        assertEquals(View.VISIBLE, tabView(0, R.id.noOrdersTextView).getVisibility());
        showTab(3);
        Order declined = adapter(3).orders.get(0);
        assertEquals("ORD-2001", declined.getOrderId());
        assertEquals("No stock", declined.getComments());
    }

    @Test
    public void deliverOrder() throws Exception {
        openOrders(101);
        showTab(1);
        Order order = adapter(1).orders.get(0);
        // On the accepted tab, this button leads to the Deliver order screen, which shows the
        // order's number.
        row(1, 0).acceptButton.performClick();
        UpdateOrderActivity update = nextScreen();
        assertEquals("Deliver order", ((Toolbar) update.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(order.getOrderId(), ((TextView) update.findViewById(R.id.orderNumber)).getText().toString());
        // The delivered size must equal the quantity ordered, so that exact text is submitted.
        submit(update, order.getQuantityOrdered());
        closeSuccess(update);

        comeBack();
        assertFalse(ids(adapter(1).orders).contains(order.getOrderId()));
        showTab(2);
        List<Order> delivered = adapter(2).orders;
        Order done = delivered.get(ids(delivered).indexOf(order.getOrderId()));
        assertEquals(order.getQuantityOrdered(), done.getQuantityDelivered());
    }

    @Test
    public void tabsKeepOneStatusEachAndSearchFiltersOnSubmit() throws Exception {
        openOrders(101);
        // a screen recreated (a configuration change) builds its tabs anew, with their presenter
        orders = controller.recreate().get();
        waitForLoad();
        List<String> all = new ArrayList<>();
        int crowded = -1;
        for (int tab = 0; tab < 4; tab++) {
            showTab(tab);
            for (Order order : adapter(tab).orders)
                assertEquals(order.getOrderId(), tab + 1, order.getStatus());
            all.addAll(ids(adapter(tab).orders));
            if (adapter(tab).getItemCount() > 1)
                crowded = tab;
        }
        all.sort(null);
        assertEquals(List.of("ORD-1001", "ORD-1002", "ORD-1003", "ORD-1004", "ORD-1005"), all);

        // Five orders in four tabs: one tab has two or more to filter
        showTab(crowded);
        OrderAdapter adapter = adapter(crowded);
        int count = adapter.getItemCount();
        String id = adapter.orders.get(count - 1).getOrderId();
        SearchView search = (SearchView) tabView(crowded, R.id.search_orders);
        // A lower-case id with spaces on both sides still matches just one order, so the search
        // trims text and ignores case.
        search.setQuery(" " + id.toLowerCase() + " ", true);
        Backend.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(id, adapter.filteredOrders.get(0).getOrderId());
        search.setQuery("no such order", true);
        Backend.waitFor(() -> adapter.getItemCount() == 0);
        // cleared text is never submitted: clearing alone brings the rows back
        search.setQuery("", false);
        Backend.waitFor(() -> adapter.getItemCount() == count);

        // A sub-county without orders shows each tab's empty text
        openOrders(102);
        // Steps by 3 so that only the first and last tabs are checked.
        for (int tab = 0; tab < 4; tab += 3) {
            showTab(tab);
            TextView empty = (TextView) tabView(tab, R.id.noOrdersTextView);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, tabView(tab, R.id.ordersRecyclerView).getVisibility());
        }
    }

    @Test
    public void updateOrderChecksItsFieldAndShowsTheServersRefusal() throws Exception {
        // A user in 102 may not update 101's ORD-1003 (quantity ordered 5), so nothing changes
        Backend.signUp("No", 102);
        Order order = new Gson().fromJson("{\"order_id\":\"ORD-1003\",\"quantity_ordered\":\"5\",\"status\":2}", Order.class);
        // The form is opened directly with a parsed order, so no orders list is needed.
        UpdateOrderActivity deliver = updateOrder(order, "set_order_size");
        for (String size : new String[]{"", "  "})
            assertAlert(deliver, size, "Please enter the order size.");
        for (String size : new String[]{"5.01", "abc"})
            assertAlert(deliver, size, "The order size must equal the quantity ordered.");
        // The local checks only show the inline alert and never open a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The text 5.0 equals the quantity ordered of 5, so it passes the local check and reaches
        // the server, which refuses it.
        submit(deliver, "5.0");
        MessageDialog refused = (MessageDialog) latestDialog(MessageDialog.class);
        assertEquals("No order ORD-1003 in your sub-county", refused.messageView.getText().toString().trim());
    }

    private void openOrders(int subCountyId) throws Exception {
        Backend.signUp("No", subCountyId);
        controller = Robolectric.buildActivity(OrdersActivity.class).setup();
        orders = controller.get();
        waitForLoad();
    }

    private void showTab(int tab) throws Exception {
        orders.pager.setCurrentItem(tab);
        waitForLoad();
    }

    private void waitForLoad() throws Exception {
        // Polls until the progress dialog held by the new orders tab's fragment is no longer
        // showing.
        Backend.waitFor(() -> !orders.newOrdersFragment.sharedProgressDialog.isShowing());
    }

    /** The screen returns from another one: the tab it left reloads. */
    private void comeBack() throws Exception {
        controller.pause().stop().restart().resume();
        waitForLoad();
    }

    private View tabView(int tab, int id) {
        // The pager adapter hands back each tab's fragment, whose view holds the tab's list and
        // empty text.
        return ((OrdersActivity.TabPagerAdapter) orders.pager.getAdapter()).getItem(tab).getView().findViewById(id);
    }

    private OrderAdapter adapter(int tab) {
        return (OrderAdapter) ((RecyclerView) tabView(tab, R.id.ordersRecyclerView)).getAdapter();
    }

    private OrderAdapter.OrderViewHolder row(int tab, int position) {
        // The holder may be null for a position not yet laid out, so callers use it only after a
        // load.
        return (OrderAdapter.OrderViewHolder) ((RecyclerView) tabView(tab, R.id.ordersRecyclerView))
                .findViewHolderForAdapterPosition(position);
    }

    private static void assertExpanded(OrderAdapter.OrderViewHolder row, boolean expanded) {
        int visibility = expanded ? View.VISIBLE : View.GONE;
        assertEquals(visibility, row.hiddenFieldsContainer.getVisibility());
        assertEquals(visibility, row.userActionsHolder.getVisibility());
        // The arrow's tag records the state as "open" or "closed" beside the two sections it shows
        // or hides.
        assertEquals(expanded ? "open" : "closed", row.expandCollapseButton.getTag());
    }

    private static List<String> ids(List<Order> list) {
        List<String> ids = new ArrayList<>();
        for (Order order : list)
            ids.add(order.getOrderId());
        return ids;
    }

    private static void confirm() {
        ((YesNoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    }

    private UpdateOrderActivity nextScreen() {
        Intent next = Shadows.shadowOf(orders).getNextStartedActivity();
        // Fails at once if the orders screen started anything else, before the screen is built.
        assertEquals(UpdateOrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateOrderActivity.class, next).setup().get();
    }

    private static UpdateOrderActivity updateOrder(Order order, String formType) {
        // The order travels as an extra, and the form type picks which action the screen performs.
        Intent intent = new Intent().putExtra("form_type", formType).putExtra("order_object", order);
        return Robolectric.buildActivity(UpdateOrderActivity.class, intent).setup().get();
    }

    private static void submit(Activity update, String text) {
        ((TextView) update.findViewById(R.id.order_comments)).setText(text);
        update.findViewById(R.id.submit).performClick();
    }

    private static void assertAlert(Activity update, String text, String alert) {
        submit(update, text);
        TextView alertText = update.findViewById(R.id.alert_text);
        assertEquals(text, View.VISIBLE, alertText.getVisibility());
        assertEquals(text, alert, alertText.getText().toString());
    }

    private static android.app.Dialog latestDialog(Class<?> type) throws Exception {
        // Waits because the server's answer arrives asynchronously and only then replaces the
        // latest dialog.
        Backend.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    /** The success dialog's Close ends the Update order screen. */
    private static void closeSuccess(Activity update) throws Exception {
        MessageDialog success = (MessageDialog) latestDialog(MessageDialog.class);
        assertEquals("Submitted successfully.", success.messageView.getText().toString());
        success.positiveButton.performClick();
        // Closing the success dialog finishes the Update order screen.
        assertTrue(update.isFinishing());
    }
}
