/*
 * Drives the vet requests screen under Robolectric, reached as a signed-up vet from the Dashboard,
 * to check how accept, decline and describe move a request between the four status tabs. It also
 * covers search, empty lists, and how the update form checks its text and reports the server's
 * answer. Each test opens the screen through open, reaches a tab's fragment with tab or select,
 * and waits with loaded until every network call has ended and its answers have run on the main
 * looper. Only then does it read the laid-out rows with rows and ids, since a list fills only from
 * the server's answer. Forms are built from the intent the screen started and are ended through
 * their success dialog.
 */
package com.galvoro.icipe.mobivet.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.updaterequest.UpdateRequestActivity;
import com.galvoro.icipe.mobivet.activities.vetrequests.VetRequestsActivity;
import com.galvoro.icipe.mobivet.models.db.MiviNix;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.network.ApiClient;
import app.ui.base.BaseFragment;
import app.ui.dialog.MessageDialog;
import mivinix.ui.MiviNixAdapter;
import okhttp3.Dispatcher;

/**
 * Vet requests on the stand-in server. Seed: sub-county 101 has requests 1, 2 (new), 3 (accepted),
 * 4 (done) and 5 (declined); 201 has request 6 (new). Accepting and describing take whichever rows
 * 101 shows, declining takes 201's, so every test holds in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class VetRequestsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void acceptConfirmsAndMovesTheRequestToTheAcceptedTab() throws Exception {
        VetRequestsActivity screen = open(101).get();
        // open has already waited for tab 0 (new requests), so its first row is a request still
        // new in sub-county 101, whichever tests ran before.
        View row = rows(tab(screen, 0)).get(0);
        String id = text(row, R.id.orderNumber);
        // Expanding is what reveals the action buttons, as the assertion below checks before the
        // click.
        expand(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.userActionsHolder).getVisibility());
        row.findViewById(R.id.accept).performClick();
        // Accepting asks for confirmation first; confirm presses the positive button of the newest
        // dialog, which sends the status change.
        confirm();

        // loaded waits for the update call and any reload it brings, so tab 0's rows reflect the
        // server's new state.
        assertFalse(ids(loaded(tab(screen, 0))).contains(id));
        // select moves the pager to tab 1 (accepted) and waits for its load, so the id must be
        // found there.
        assertTrue(ids(select(screen, 1)).contains(id));
    }

    @Test
    public void declineAsksForACommentAndTheTabReloadsWhenTheScreenComesBack() throws Exception {
        // Sub-county 201 holds a single new request, so after it is declined the new tab must be
        // empty.
        ActivityController<VetRequestsActivity> controller = open(201);
        View row = rows(tab(controller.get(), 0)).get(0);
        expand(row);
        row.findViewById(R.id.decline).performClick();
        confirm();
        // Declining starts the update form instead of calling the server, so the form's intent is
        // taken from the screen's started activities.
        Intent intent = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // Form type 1 is the decline comment form; the default 0 makes a missing extra fail here
        // rather than pass.
        assertEquals(1, intent.getIntExtra("form_type", 0));
        // Pausing and stopping the screen while the form runs mirrors it going to the background,
        // so the restart below is what must reload the tab.
        controller.pause().stop();

        // The form is built from the very intent the screen sent, so the farmer name checked below
        // comes from that intent's request.
        UpdateRequestActivity form = submit(intent, "Farmer moved away");
        assertEquals("Update request", form.toolbar.getTitle().toString());
        assertEquals("Mwangi Njoroge", text(form.getWindow().getDecorView(), R.id.name));
        closeSuccess(form);

        // Coming back to the foreground is the only reload trigger; tab 0 is not selected again
        // before it is read.
        controller.restart().resume();
        BaseFragment<?> fresh = loaded(tab(controller.get(), 0));
        assertTrue(ids(fresh).isEmpty());
        assertEquals(View.VISIBLE, fresh.getView().findViewById(R.id.noOrdersTextView).getVisibility());
        // The declined tab is tab 3, and its expanded row shows the comment typed into the form.
        View declined = rows(select(controller.get(), 3)).get(0);
        expand(declined);
        assertEquals("Farmer moved away", text(declined, R.id.comment));
    }

    @Test
    public void describeOpensTheDescriptionFormAndTheRequestIsDone() throws Exception {
        VetRequestsActivity screen = open(101).get();
        // Tab 1 holds accepted requests, and there the accept button starts the description form
        // with no confirmation dialog, which is why the intent is read straight after the click.
        View row = rows(select(screen, 1)).get(0);
        String id = text(row, R.id.orderNumber);
        expand(row);
        row.findViewById(R.id.accept).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        // Form type 2 is the description form, whose title and hint differ from the decline
        // form's.
        assertEquals(2, intent.getIntExtra("form_type", 0));

        UpdateRequestActivity form = submit(intent, "Treated two calves for ECF");
        assertEquals("Describe request", form.toolbar.getTitle().toString());
        assertEquals("Describe the activity", text(form.getWindow().getDecorView(), R.id.comment_hint));
        closeSuccess(form);

        // The described request must now sit in tab 2 (done) and be gone from tab 1.
        assertTrue(ids(select(screen, 2)).contains(id));
        assertFalse(ids(select(screen, 1)).contains(id));
    }

    @Test
    public void eachTabKeepsOnlyItsStatusAndExpandsItsOwnParts() throws Exception {
        // a screen recreated (a configuration change) builds its tabs anew, with their presenter
        VetRequestsActivity screen = open(101).recreate().get();
        // The recreated screen loads tab 0 again, so this waits before the loop reads any tab.
        loaded(tab(screen, 0));
        TreeSet<Long> all = new TreeSet<>();
        // Positions 0 to 3 hold statuses 1 to 4 in order, so each request's status must equal
        // position + 1.
        for (int position = 0; position < 4; position++) {
            RecyclerView list = select(screen, position).getView().findViewById(R.id.ordersRecyclerView);
            // Reads the adapter's list rather than the laid-out rows, so a request counts even if
            // its row lies off screen; no search is typed, so nothing is filtered out.
            for (MiviNix request : ((MiviNixAdapter) list.getAdapter()).filteredRequests) {
                assertEquals(position + 1, request.getStatus());
                all.add(request.getMiviNixId());
            }
        }
        // The four tabs cover every status, so their union is always requests 1 to 5 even after
        // other tests have moved some between tabs; the TreeSet ignores order.
        assertEquals(new TreeSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L)), all);

        // An expanded row in tab 2 (done) shows its extra fields but neither actions nor comments.
        View done = rows(select(screen, 2)).get(0);
        expand(done);
        assertEquals(View.VISIBLE, done.findViewById(R.id.hiddenFieldsContainer).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.userActionsHolder).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.commentsHolder).getVisibility());
        // Only request 5 is declined in sub-county 101, because the decline test works in 201, so
        // this row carries its seeded comment.
        View declined = rows(select(screen, 3)).get(0);
        expand(declined);
        assertEquals(View.VISIBLE, declined.findViewById(R.id.commentsHolder).getVisibility());
        assertEquals("Farmer not reachable", text(declined, R.id.comment));
        // A second press collapses the row again and hides the comments.
        expand(declined);
        assertEquals(View.GONE, declined.findViewById(R.id.commentsHolder).getVisibility());
    }

    @Test
    public void searchFiltersTheTabAndAnEmptyListShowsItsText() throws Exception {
        // every keeps the unfiltered ids of tab 2 (done) to compare against once the search is
        // cleared.
        BaseFragment<?> done = select(open(101).get(), 2);
        List<String> every = ids(done);
        // Upper case and surrounding spaces still match the name. Other tests may have added done
        // rows, so the names are checked rather than an exact list.
        search(done, " ODHIAMBO ");
        for (View row : rows(done)) {
            assertEquals("Otieno Odhiambo", text(row, R.id.name));
        }
        assertTrue(ids(done).contains("4"));
        // A date also matches, and only request 4 has this one, giving the list ["4"].
        search(done, "2024-02-21");
        assertEquals(List.of("4"), ids(done));
        // With no match the list is hidden and the empty text shows; rows gives an empty list for
        // a hidden list.
        search(done, "nobody");
        assertTrue(ids(done).isEmpty());
        TextView empty = done.getView().findViewById(R.id.noOrdersTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Clearing the query restores the full list in its first order.
        search(done, "");
        assertEquals(every, ids(done));

        // Sub-county 202 has no requests, so the new tab shows only its empty text from the start.
        BaseFragment<?> none = tab(open(202).get(), 0);
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.noOrdersTextView).getVisibility());
        assertEquals(View.GONE, none.getView().findViewById(R.id.ordersRecyclerView).getVisibility());
    }

    @Test
    public void updateFormRefusesBlankTextAndShowsTheServersRefusal() throws Exception {
        // Signs a vet up in sub-county 101, where request 5 lies, although no screen is opened
        // through open.
        Backend.signUp("Yes", 101);
        // Request 5 as seeded, already declined (status 4), built from JSON so it can ride in the
        // intent.
        MiviNix declined = new Gson().fromJson("{\"vet_request_id\":5,\"farmer_name\":\"Wanjiru Kamau\","
                + "\"farmer_phone\":\"+254711000001\",\"request_date\":\"2024-02-19\",\"status\":4}", MiviNix.class);
        // Each pair is a form type and the blank text typed; both types must refuse before
        // anything is sent.
        for (String[] blank : new String[][] {{"1", ""}, {"2", ""}}) {
            Intent intent = new Intent().putExtra("form_type", Integer.parseInt(blank[0])).putExtra("request_object", declined);
            UpdateRequestActivity form = submit(intent, blank[1]);
            TextView alert = form.findViewById(R.id.alert_text);
            assertEquals(View.VISIBLE, alert.getVisibility());
            assertEquals(blank[0].equals("2") ? "Please describe the activity." : "Please enter a comment.", alert.getText().toString());
            // No dialog at all, neither progress nor message, shows that nothing was sent.
            assertNull(ShadowDialog.getLatestDialog());
        }

        Intent intent = new Intent().putExtra("form_type", 1).putExtra("request_object", declined);
        // Declining a request that is already declined is refused by the server, because status 4
        // cannot become 4 again.
        UpdateRequestActivity form = submit(intent, "Declined twice");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Error", text(error.getWindow().getDecorView(), R.id.dialogTitle));
        assertEquals("Vet request 5 is cancelled and cannot become cancelled",
                text(error.getWindow().getDecorView(), R.id.dialogMessage).trim());
        // Unlike the success dialog, the error leaves the form open.
        assertFalse(form.isFinishing());
    }

    /** Signs a vet up in the sub-county and opens Vet requests with the Dashboard's tile. */
    private static ActivityController<VetRequestsActivity> open(int subCounty) throws Exception {
        // "Yes" is the role under which StartTest finds the vet requests tile enabled.
        Backend.signUp("Yes", subCounty);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.vet_requests).performClick();
        Intent intent = Shadows.shadowOf(dashboard).getNextStartedActivity();
        // Checks the tile's target before that same intent, with its extras, builds the screen.
        assertEquals(VetRequestsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VetRequestsActivity> controller = Robolectric.buildActivity(VetRequestsActivity.class, intent).setup();
        // Returns only after tab 0 has loaded, so callers can read its rows at once.
        loaded(tab(controller.get(), 0));
        return controller;
    }

    private static BaseFragment<?> tab(VetRequestsActivity screen, int position) {
        // Relies on the adapter handing back the fragment it already shows; a newly made fragment
        // would have no view for the helpers to read.
        Fragment fragment = ((FragmentPagerAdapter) screen.viewPager.getAdapter()).getItem(position);
        return (BaseFragment<?>) fragment;
    }

    private static BaseFragment<?> select(VetRequestsActivity screen, int position) throws Exception {
        // Showing a tab is what starts its load, so select waits as well.
        screen.viewPager.setCurrentItem(position);
        return loaded(tab(screen, position));
    }

    /**
     * Waits for every answer from the server: a recreated first tab reloads too, and the first
     * answer closes the shared progress dialog.
     */
    private static BaseFragment<?> loaded(BaseFragment<?> tab) throws Exception {
        // The dispatcher counts every queued and running call of the shared client. Both counts
        // must be zero, and the progress dialog hidden, before the tab counts as loaded.
        Dispatcher calls = ApiClient.okHttpClient.dispatcher();
        Backend.waitFor(() -> calls.queuedCallsCount() + calls.runningCallsCount() == 0 && !tab.progressDialog.isShowing());
        // Retrofit delivers answers on the main looper, which Robolectric runs only when idled, so
        // this applies them to the views before returning.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static void search(BaseFragment<?> tab, String query) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.ordersRecyclerView);
        // A one-element array lets the anonymous observer set the flag that the wait reads.
        boolean[] shown = {false};
        // Registered before the query is set, so the change notice from filtering cannot be
        // missed.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        ((SearchView) tab.getView().findViewById(R.id.search_orders)).setQuery(query, false);
        // The query is not submitted, so the filter runs on the text change alone; this waits for
        // the adapter to report the new data.
        Backend.waitFor(() -> shown[0]);
    }

    /** The rows the tab shows (none while its list is hidden), once laid out. */
    private static List<View> rows(BaseFragment<?> tab) throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.ordersRecyclerView);
        // One 20 ms frame lets a pending layout start, then at most 50 more frames (about one
        // second of looper time) run while the visible list still asks for layout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int frames = 0; list.isShown() && list.isLayoutRequested() && frames < 50; frames++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<View> rows = new ArrayList<>();
        // A hidden list yields no rows, even if it still holds children from before.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> ids(BaseFragment<?> tab) throws Exception {
        List<String> ids = new ArrayList<>();
        for (View row : rows(tab)) {
            // Order numbers come in the order the rows are shown.
            ids.add(text(row, R.id.orderNumber));
        }
        return ids;
    }

    private static void expand(View row) {
        row.findViewById(R.id.expandCollapseButton).performClick();
    }

    private static void confirm() {
        // The newest dialog is the confirmation that accept and decline show.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** Builds Update request from the intent, types the text and sends it. */
    private static UpdateRequestActivity submit(Intent intent, String text) {
        // setup takes the form through create, start and resume.
        UpdateRequestActivity form = Robolectric.buildActivity(UpdateRequestActivity.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.order_comments)).setText(text);
        // Returns right after the click without waiting, so callers can check either the inline
        // alert or wait for a dialog.
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    /** Waits for the success dialog and closes it, which ends Update request. */
    private static void closeSuccess(UpdateRequestActivity form) throws Exception {
        // Waits on the dialog type, because the progress dialog shown while sending may be the
        // latest one first.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Submitted successfully.", text(success.getWindow().getDecorView(), R.id.dialogMessage));
        success.findViewById(R.id.positiveButton).performClick();
        // Pressing the success dialog's button must end the form.
        assertTrue(form.isFinishing());
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is no TextView, and NullPointerException if parent
        // holds no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
