/*
 * Tests under Robolectric what a user meets on starting the app: the screen the splash opens, and
 * the Dashboard's greeting, tiles and surveys button. It also covers the info centre's list,
 * search and load error, and how connectivity broadcasts drive the offline bar and the farmers
 * screen. Users are written straight into the Lima application with saveUser, or signed up on the
 * server with Backend.signUp. The Joda clock, the package manager and the network state are set
 * through their test hooks before the screen reads them.
 */
package com.galvoro.icipe.mobivet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.Start;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.farmers.FarmersActivity;
import com.galvoro.icipe.mobivet.activities.infocenter.InfoCenterActivity;
import com.galvoro.icipe.mobivet.activities.orders.OrdersActivity;
import com.galvoro.icipe.mobivet.activities.transfer.TransferActivity;
import com.galvoro.icipe.mobivet.activities.vetrequests.VetRequestsActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.Farmer;
import com.google.gson.Gson;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


import app.network.ApiClient;
import app.ui.dialog.MessageDialog;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This package name appears both in the store link and in the launcher activity registered for
     * the surveys button.
     */
    private static final String SURVEYS = "org.koboc.collect.android";

    private Lima app;

    @Before
    public void setUp() {
        Backend.start();
        // The application whose saved user, login state and readiness the tests read and write.
        app = Lima.getInstance();
    }

    @After
    public void resetClock() {
        // DateTimeUtils holds one clock for the whole process, so a time fixed by the greeting
        // test would otherwise leak into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void splashOpensTheDashboardOnlyForASavedUserWithAPersonId() throws Exception {
        assertFalse(app.isLoggedIn());
        saveUser(0, "amina", "Yes");
        // A saved user whose person id is 0 still counts as logged out; signing up gives a real
        // id.
        assertFalse(app.isLoggedIn());
        Backend.signUp("Yes", 101);
        assertTrue(app.isLoggedIn());
        Activity splash = Robolectric.buildActivity(Start.launcherActivity(), Start.launcherIntent()).setup().get();
        // The splash, built from the launcher's own activity and intent, must move on to the
        // Dashboard.
        assertEquals(DashboardActivity.class, Start.nextScreen(splash, 10000).getClass());
    }

    @Test
    public void greetingFollowsTheHourBandsWithTheCapitalisedFirstName() {
        // The first name is saved as "jane" and must show as "Jane".
        saveUser(7, "jane", "Yes");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        TextView greeting = dashboard.get().findViewById(R.id.greeting_text);
        // Hours 0 and 6 to 11 give good morning, 1 to 5 the sunshine greeting, 12 to 16 good
        // afternoon and 17 good evening; for example hour 5 gives "Mornin' Sunshine!" and hour 6
        // "Good morning, Jane".
        Object[][] bands = {{0, "Good morning, Jane"}, {1, "Mornin' Sunshine!"}, {5, "Mornin' Sunshine!"},
                {6, "Good morning, Jane"}, {11, "Good morning, Jane"}, {12, "Good afternoon, Jane"},
                {16, "Good afternoon, Jane"}, {17, "Good evening, Jane"}};
        for (Object[] band : bands) {
            // Half past the hour, in the default time zone, so each sample sits inside its band.
            DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2024, 3, 1, (int) band[0], 30).toDateTime().getMillis());
            // Pausing and resuming makes the Dashboard show the greeting for the newly fixed time.
            dashboard.pause().resume();
            assertEquals("hour " + band[0], band[1], greeting.getText().toString());
        }
    }

    @Test
    public void roleEnablesOnlyItsTiles() {
        // role, orders enabled, vet requests enabled
        Object[][] roles = {{"Yes", false, true}, {"No", true, false}, {"Both", true, true},
                {"Other", false, false}};
        // Each role gets a new Dashboard built after its user is saved; an unknown role such as
        // "Other" enables neither tile.
        for (Object[] role : roles) {
            saveUser(7, "amina", (String) role[0]);
            Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            assertEquals(role[0] + " orders", role[1], dashboard.findViewById(R.id.orders).isEnabled());
            assertEquals(role[0] + " vet requests", role[2], dashboard.findViewById(R.id.vet_requests).isEnabled());
        }
    }

    @Test
    public void tilesOpenTheirScreens() {
        saveUser(7, "amina", "Both");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Object[][] tiles = {{R.id.farmers, FarmersActivity.class}, {R.id.orders, OrdersActivity.class},
                {R.id.vet_requests, VetRequestsActivity.class}, {R.id.transfer, TransferActivity.class},
                {R.id.info_center, InfoCenterActivity.class}};
        for (Object[] tile : tiles) {
            dashboard.findViewById((int) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click's intent.
            assertEquals(((Class<?>) tile[1]).getName(),
                    shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void surveysOpenTheAppElseItsStorePageElseShowAnError() {
        saveUser(7, "amina", "Yes");
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View surveys = dashboard.findViewById(R.id.open_surveys);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException. At first neither the surveys app nor a store is registered.
        shadowOf(app).checkActivities(true);

        surveys.performClick();
        MessageDialog error = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // Only the start of the message is compared, with the resource formatted around an empty
        // argument, so whatever text the app fills in is left out.
        assertTrue(error.messageView.getText().toString().startsWith(app.getString(R.string.error_starting_survey_app, "")));

        // A store activity for market: links lets the next click fall back to the surveys app's
        // store page.
        addActivity(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"),
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        surveys.performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + SURVEYS, store.getDataString());

        // With the app registered, the click starts it even though the store is still there, so
        // the app comes first.
        addActivity(new ComponentName(SURVEYS, SURVEYS + ".activities.SplashScreenActivity"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        surveys.performClick();
        assertEquals(SURVEYS, shadowOf(dashboard).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void infoCentreListsTheServersItemsAndSearchesThemByName() throws Exception {
        Activity info = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        RecyclerView list = info.findViewById(R.id.infoRecyclerView);
        View empty = info.findViewById(R.id.noInfoTextView);
        // The wait ends once all three items from the server are laid out as rows.
        Backend.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Tick control calendar", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        SearchView search = info.findViewById(R.id.search_info);
        // Submitted, unlike the clear below; neither case nor the trailing space stops the match
        // with the item whose name holds "cows".
        search.setQuery("COW ", true);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Feeding dairy cows in the dry season",
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        search.setQuery("rabies", true);
        // With no match there are no rows to lay out, so the item count is checked instead.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // cleared text is never submitted: clearing alone brings the items back
        search.setQuery("", false);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void failedInfoLoadShowsTheErrorWhoseCloseEndsTheScreen() throws Exception {
        Retrofit served = ApiClient.retrofit;
        Activity info;
        try {
            // Only the build uses the unreachable client, because its load starts during setup;
            // the finally puts the shared one back even if setup fails.
            ApiClient.retrofit = Backend.unreachable();
            info = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        } finally {
            ApiClient.retrofit = served;
        }
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog error = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_required), error.messageView.getText().toString());
        // The dialog's negative button must end the info screen.
        error.negativeButton.performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void connectivityBroadcastShowsOrHidesTheOfflineBar() {
        saveUser(7, "amina", "Yes");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View bar = dashboard.findViewById(R.id.offLineMessageBar);

        // When disconnected, the bar shows, the application is not ready and the content gets a
        // top padding.
        setNetwork(false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(app.isReady());
        assertTrue(dashboard.contentLayout.getPaddingTop() > 0);

        // Reconnecting removes the bar and the padding and makes the application ready.
        setNetwork(true);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(app.isReady());
        assertEquals(0, dashboard.contentLayout.getPaddingTop());
    }

    @Test
    public void farmersScreenReloadsItsTabOnEitherBroadcast() throws Exception {
        // The user is kept because registerFarmer needs its person id.
        User user = Backend.signUp("Yes", 101);
        FarmersActivity farmers = Robolectric.buildActivity(FarmersActivity.class).setup().get();
        // Waits for the farmers tab's first load before the server changes.
        Backend.waitFor(() -> !farmers.myFarmersFragment.progressDialog.isShowing());

        // The farmer is added on the server only, so it can appear in the app only through a
        // reload, which losing the network must cause.
        String gone = registerFarmer(user);
        setNetwork(false);
        Backend.waitFor(() -> names(farmers).contains(gone));

        // A second farmer shows that regaining the network reloads too.
        String back = registerFarmer(user);
        setNetwork(true);
        Backend.waitFor(() -> names(farmers).contains(back));
    }

    private void saveUser(long personId, String firstName, String isVet) {
        // Built through Gson from JSON field names, and every user saved here is in sub-county
        // 101.
        app.saveUser(new Gson().fromJson("{\"person_id\": " + personId + ", \"first_name\": \"" + firstName
                + "\", \"is_vet\": \"" + isVet + "\", \"sub_county_id\": 101}", User.class));
    }

    private void addActivity(ComponentName component, String action, String category, String scheme) {
        // The action, category and optional scheme decide which intents resolve to the component.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // The activity must be known before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Sets the network state and sends the connectivity broadcast, as the system would. */
    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Lima.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, type, subtype, availability and state, both states
        // set alike.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast queued on the main looper, so the receivers have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String names(FarmersActivity farmers) {
        StringBuilder names = new StringBuilder();
        // The list is read afresh on each call, so the polling waits see every reload.
        for (Farmer farmer : farmers.myFarmersFragment.farmers) {
            names.append(farmer.getFirstName()).append(';');
        }
        return names.toString();
    }

    /** Registers a farmer for the user straight on the stand-in server; returns its first name. */
    private static String registerFarmer(User user) throws Exception {
        String phone = Backend.newPhone();
        String name = "F" + phone;
        // A URL-encoded form body, where "%2B" encodes the "+" of the phone number. The id number
        // and phone number are both derived from the phone Backend.newPhone gave.
        String form = "person_id=" + user.getPersonId() + "&first_name=" + name + "&last_name=Test&id_number=9"
                + phone.substring(4) + "&phone_no=%2B254" + phone.substring(1)
                + "&location=Kangemi&no_of_livestock=3&sub_county_id=101";
        // Only the farmer the call adds matters, so the answer is closed unread.
        Backend.post("register_farmer", form).close();
        return name;
    }
}
