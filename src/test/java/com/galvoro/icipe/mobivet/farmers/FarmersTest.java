/*
 * Drives the farmer screens end to end under Robolectric: the farmers list with its two tabs, the
 * add and edit form, the details screen and the unsynced list. Each screen is started from the
 * intent the previous one fired. Every test signs a user up through Backend and seeds farmers
 * straight into the local database with local(). Results are read both from the screens (rows laid
 * out by hand, the last dialog's message, field errors) and from FarmerSyncSource. Asynchronous
 * loads are awaited with Backend.waitFor. The shared counter NEXT keeps every ID number and phone
 * number unique across tests.
 */
package com.galvoro.icipe.mobivet.farmers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.addeditfarmer.AddEditFarmerActivity;
import com.galvoro.icipe.mobivet.activities.farmerdetails.FarmerDetailsActivity;
import com.galvoro.icipe.mobivet.activities.farmers.FarmersActivity;
import com.galvoro.icipe.mobivet.activities.unsyncedfarmers.UnsyncedFarmersActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.db.Farmer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.farmer.edit.EditFarmerFragment;
import app.farmerdetails.FarmerDetailsFragment;
import app.farmers.FarmerListAdapter;
import app.network.ApiClient;
import app.sync.source.FarmerSyncSource;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.YesNoDialog;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class FarmersTest {

    /**
     * The start is taken from the clock, so each run begins at a different point below 4000000.
     * Every test draws from this one counter.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 4000000));
    /**
     * Reads and writes the same local database the screens use, so tests can check what the
     * screens stored.
     */
    private final FarmerSyncSource store = new FarmerSyncSource();
    private long me;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The signed-up user's person id becomes the addedBy value that decides which farmers
        // count as this user's.
        me = Backend.signUp("No", 201).getPersonId();
    }

    @Test
    public void myFarmersSendsLocalFarmersStoresTheAnswerAndOpensTheRefused() throws Exception {
        // Pendo is a fresh farmer the server accepts. Copy carries an ID the server refuses, so
        // one sync yields one accepted and one refused farmer.
        local("Pendo", me);
        Farmer copy = local("Copy", me);
        copy.setIdNumber("23456781"); // a seed farmer's ID: the server sends this one back
        copy.save();
        FarmersActivity farmers = Robolectric.buildActivity(FarmersActivity.class).setup().get();
        View tab = farmers.myFarmersFragment.getView();
        // Only Pendo is listed, and she now has a server farmer id. No farmer stays local, and
        // Copy is kept aside with the server's reason, which makes the duplicates button appear.
        Backend.waitFor(() -> names(tab).equals(List.of("Pendo Test")));
        assertNotEquals(0, store.load(me).get(0).getFarmerId());
        assertEquals(0, store.countLocalFarmers(me));
        assertEquals(List.of("ID number 23456781 is already registered"), store.loadFarmersWithReasons(me).get(0).getReasons());
        assertEquals(View.VISIBLE, farmers.myFarmersFragment.duplicatesButton.getVisibility());

        farmers.myFarmersFragment.duplicatesButton.performClick();
        UnsyncedFarmersActivity unsynced = (UnsyncedFarmersActivity) next(farmers);
        View list = fragment(unsynced).getView();
        assertEquals(List.of("Copy Test"), names(list));
        // A local farmer added after the list was shown is not in the refused list, so Delete all
        // must leave it.
        local("Unsent", me);
        list.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(unsynced.getString(R.string.farmers_deleted_successfully), message());
        // the listed farmers go; the server's and the unsent ones stay
        assertTrue(names(list).isEmpty());
        assertEquals(List.of("Pendo", "Unsent"), firstNames(store.load(me)));
        assertEquals(1, store.countLocalFarmers(me));
        // The pull sends Unsent to the server, and with no refused farmers left the duplicates
        // button hides.
        pull(tab);
        Backend.waitFor(() -> names(tab).equals(List.of("Pendo Test", "Unsent Test")));
        assertNotEquals(View.VISIBLE, farmers.myFarmersFragment.duplicatesButton.getVisibility());
    }

    @Test
    public void tabsReloadSearchFiltersPullRefreshesEmptyTextShows() throws Exception {
        // Sub-county 102 replaces the setUp user so that the My farmers tab starts empty and shows
        // its empty text.
        me = Backend.signUp("No", 102).getPersonId();
        // a screen recreated (a configuration change) builds its tabs anew, with their presenters
        FarmersActivity farmers = Robolectric.buildActivity(FarmersActivity.class).setup().recreate().get();
        View mine = farmers.myFarmersFragment.getView();
        Backend.waitFor(() -> mine.findViewById(R.id.noFarmersTextView).getVisibility() == View.VISIBLE);

        farmers.viewPager.setCurrentItem(1);
        View unattached = farmers.unattachedFragment.getView();
        // The unattached tab loads the server's farmers asynchronously. The full list is kept so
        // that clearing the query can be checked to restore it exactly.
        Backend.waitFor(() -> names(unattached).contains("Achieng Were"));
        List<String> every = names(unattached);
        SearchView search = unattached.findViewById(R.id.search_farmers);
        // Only Achieng Were matches this text, so the filter has to search beyond the name itself.
        search.setQuery("roysambu", false);
        Backend.waitFor(() -> names(unattached).equals(List.of("Achieng Were")));
        search.setQuery("zzz", false);
        Backend.waitFor(() -> names(unattached).isEmpty());
        assertEquals(View.VISIBLE, unattached.findViewById(R.id.noFarmersTextView).getVisibility());
        search.setQuery("", false);
        Backend.waitFor(() -> names(unattached).equals(every));

        local("Tabitha", me);
        // Coming back to tab 0 reloads it, which lists the farmer added meanwhile and sends it.
        farmers.viewPager.setCurrentItem(0);
        Backend.waitFor(() -> names(mine).equals(List.of("Tabitha Test")));
        assertEquals(View.GONE, mine.findViewById(R.id.noFarmersTextView).getVisibility());
        local("Zawadi", me);
        // Zawadi is only sent by the pull. The final count shows both new farmers left the local
        // state.
        pull(mine);
        Backend.waitFor(() -> names(mine).equals(List.of("Tabitha Test", "Zawadi Test")));
        assertEquals(0, store.countLocalFarmers(me));
    }

    @Test
    public void createRecordOpensAddFarmerWhichRegistersWithTheServer() throws Exception {
        FarmersActivity farmers = Robolectric.buildActivity(FarmersActivity.class).setup().get();
        farmers.findViewById(R.id.create_record).performClick();
        AddEditFarmerActivity add = (AddEditFarmerActivity) next(farmers);
        String phone = Backend.newPhone();
        // The prefix 31 keeps these IDs apart from local()'s 30 series, since every number drawn
        // from NEXT follows its prefix.
        fill(add, "Baraka", "31" + NEXT.incrementAndGet(), phone);
        Backend.waitFor(() -> message().equals(add.getString(R.string.farmer_added_successfully)));
        Farmer saved = store.load(me).get(0);
        // The phone is typed in local form with a leading 0 and stored internationally. The test
        // expects the 0 to be replaced by +254.
        assertEquals("+254" + phone.substring(1), saved.getPhoneNumber());
        assertNotEquals(0, saved.getFarmerId());
        assertEquals(Farmer.RECORD_IS_NOT_LOCAL, saved.getIsLocal());
    }

    @Test
    public void formChecksFieldsPhoneAndDuplicates() throws Exception {
        // Other is a local farmer whose ID and phone the form must reject before anything reaches
        // the server.
        Farmer other = local("Other", me);
        AddEditFarmerActivity add = Robolectric.buildActivity(AddEditFarmerActivity.class).setup().get();
        // Saving the empty form marks the first field as required, and nothing is sent.
        add.findViewById(R.id.save_record).performClick();
        assertEquals(add.getString(R.string.required), error(add, R.id.first_name));
        fill(add, "Neema", "32" + NEXT.incrementAndGet(), "12345");
        assertEquals(add.getString(R.string.phone_number_invalid), error(add, R.id.phone_number));
        fill(add, "Neema", other.getIdNumber(), Backend.newPhone());
        assertEquals(add.getString(R.string.id_taken), message());
        // Other's stored phone is +25473 plus seven digits. Dropping +254 and adding 0 gives the
        // local form 073..., which is still found to be taken, so phones are compared after the
        // form's conversion.
        fill(add, "Neema", "32" + NEXT.incrementAndGet(), "0" + other.getPhoneNumber().substring(4));
        assertEquals(add.getString(R.string.phone_number_taken), message());
        // the server's refusal is an answer, not an unreachable server: nothing is kept
        fill(add, "Neema", "23456784", Backend.newPhone());
        // The server's reasons come back one per line, each ending with a newline.
        Backend.waitFor(() -> message().equals("ID number 23456784 is already registered\n"));
        assertFalse(store.existsIdNumber("23456784"));

        Farmer mine = local("Mine", me);
        AddEditFarmerActivity edit = Robolectric.buildActivity(AddEditFarmerActivity.class, new Intent()
                .putExtra("form_type", "edit_farmer").putExtra("id", mine.getId())).setup().get();
        // Editing checks the ID against other farmers too. Keeping the farmer's own ID in the next
        // save is allowed, so the check leaves out the farmer being edited.
        fill(edit, "Mine", other.getIdNumber(), mine.getPhoneNumber());
        assertEquals(add.getString(R.string.id_taken), message());
        fill(edit, "Mined", mine.getIdNumber(), mine.getPhoneNumber());
        assertEquals(add.getString(R.string.farmer_updated_successfully), message());
        assertEquals("Mined", store.findFarmer(mine.getId()).getFirstName());
    }

    @Test
    public void unreachableServerKeepsFarmersLocallyUpTo15() throws Exception {
        // Thirteen local farmers, one already sent (Cached) and one of another user give this user
        // 14 listed farmers, but only 13 local ones.
        for (int i = 0; i < 13; i++)
            local("Local" + (char) ('a' + i), me);
        Farmer cached = local("Cached", me);
        cached.setIsLocal(Farmer.RECORD_IS_NOT_LOCAL);
        cached.save();
        local("Foreign", me + 1000);
        // Screens built now find the server unreachable (connection refused)
        Retrofit real = ApiClient.retrofit;
        // The swap only covers building the screens, which take their service then. The finally
        // block restores the real client even if a build fails.
        ApiClient.retrofit = Backend.unreachable();
        FarmersActivity farmers;
        AddEditFarmerActivity add;
        try {
            farmers = Robolectric.buildActivity(FarmersActivity.class).setup().get();
            add = Robolectric.buildActivity(AddEditFarmerActivity.class).setup().get();
        } finally {
            ApiClient.retrofit = real;
        }
        // The list falls back to the local database and says so in a toast. The other user's
        // farmer is not shown.
        Backend.waitFor(() -> names(farmers.myFarmersFragment.getView()).size() == 14);
        assertEquals(farmers.getString(R.string.source_local), ShadowToast.getTextOfLatestToast());
        String id = "33" + NEXT.incrementAndGet();
        fill(add, "Offline", id, Backend.newPhone());
        Backend.waitFor(() -> message().equals(add.getString(R.string.farmer_added_successfully)));
        // An offline add is kept locally with its own toast, raising the local count to 14.
        assertEquals(add.getString(R.string.source_stored_local), ShadowToast.getTextOfLatestToast());
        assertTrue(store.existsIdNumber(id));
        assertEquals(14, store.countLocalFarmers(me));
        // Fourteen local farmers are under the limit, so Create record still opens the form.
        assertFalse(farmers.myFarmersPresenter.isLimitReached());
        farmers.findViewById(R.id.create_record).performClick();
        assertEquals(AddEditFarmerActivity.class.getName(),
                Shadows.shadowOf(farmers).getNextStartedActivity().getComponent().getClassName());

        local("Fifteenth", me);
        // The fifteenth local farmer reaches the limit. From then on Create record only shows the
        // limit message and starts no screen.
        assertTrue(farmers.myFarmersPresenter.isLimitReached());
        farmers.findViewById(R.id.create_record).performClick();
        assertEquals(farmers.getString(R.string.limit_reached), message());
        // getNextStartedActivity takes the intent off Robolectric's queue, so the one read earlier
        // cannot show up here.
        assertNull(Shadows.shadowOf(farmers).getNextStartedActivity());
    }

    @Test
    public void detailsOfflineAndOnlineReleaseAndAccept() throws Exception {
        local("Rehema", me);
        FarmersActivity farmers = Robolectric.buildActivity(FarmersActivity.class).setup().get();
        View mine = farmers.myFarmersFragment.getView();
        Backend.waitFor(() -> names(mine).equals(List.of("Rehema Test")));
        // Before the connectivity broadcast, the row opens the details by its local database id,
        // with the release action hidden.
        Farmer stored = store.load(me).get(0);
        row(mine, 0).performClick();
        FarmerDetailsFragment details = fragment(next(farmers));
        assertEquals((long) stored.getId(), details.activity.getFarmerId());
        assertEquals("Rehema Test", details.nameView.getText().toString());
        assertNotEquals(View.VISIBLE, details.releaseButton.getVisibility());

        // The broadcast makes the app check its connection again. Once it reports ready, the row
        // opens by the server's farmer id and loads the farmer from the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.waitFor(() -> Lima.getInstance().isReady() && !names(mine).isEmpty());
        row(mine, 0).performClick();
        FarmerDetailsFragment remote = fragment(next(farmers));
        assertEquals(stored.getFarmerId(), remote.activity.getFarmerId());
        Backend.waitFor(() -> remote.farmer != null);
        assertEquals("Rehema Test", remote.nameView.getText().toString());
        remote.releaseButton.performClick();
        assertEquals(farmers.getString(R.string.release_farmer_prompt), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> message().equals(farmers.getString(R.string.farmer_released_successfully)));

        // A released farmer turns up among the unattached farmers. Accepting it back returns it to
        // My farmers.
        farmers.viewPager.setCurrentItem(1);
        View unattached = farmers.unattachedFragment.getView();
        Backend.waitFor(() -> names(unattached).contains("Rehema Test"));
        row(unattached, names(unattached).indexOf("Rehema Test")).performClick();
        FarmerDetailsFragment pending = fragment(next(farmers));
        Backend.waitFor(() -> pending.farmer != null && pending.acceptButton.getVisibility() == View.VISIBLE);
        pending.acceptButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Backend.waitFor(() -> message().equals(farmers.getString(R.string.farmer_accepted_successfully)));
        farmers.viewPager.setCurrentItem(0);
        Backend.waitFor(() -> names(mine).equals(List.of("Rehema Test")));
    }

    @Test
    public void unsyncedFarmerIsEditedAndDeletedLocally() throws Exception {
        Farmer refused = local("Refused", me);
        // A farmer marked as sent but holding reasons is one the server refused, so it is listed
        // on the unsynced screen.
        refused.setIsLocal(Farmer.RECORD_IS_NOT_LOCAL);
        refused.setReasons(List.of("Phone number is already registered"));
        refused.save();
        UnsyncedFarmersActivity unsynced = Robolectric.buildActivity(UnsyncedFarmersActivity.class).setup().get();
        row(fragment(unsynced).getView(), 0).performClick();
        FarmerDetailsFragment details = fragment(next(unsynced));
        assertEquals("Phone number is already registered\n", details.reasonsView.getText().toString());
        // local() sets no date added, so only the label and two spaces show.
        assertEquals(unsynced.getString(R.string.date_added) + ":  ", details.dateAddedView.getText().toString());
        assertFalse(details.actionMenu.isMenuHidden());
        // a host given no form type shows the farmer with no actions
        FarmerDetailsFragment bare = fragment(Robolectric.buildActivity(FarmerDetailsActivity.class,
                new Intent().putExtra("id", refused.getId())).setup().get());
        assertEquals("Refused Test", bare.nameView.getText().toString());
        assertTrue(bare.actionMenu.isMenuHidden());

        details.editButton.performClick();
        AddEditFarmerActivity edit = (AddEditFarmerActivity) next(details.activity);
        EditFarmerFragment form = fragment(edit);
        assertEquals(refused.getIdNumber(), form.idNumberField.getText().toString());
        form.locationField.setText("Ruiru");
        edit.findViewById(R.id.save_record).performClick();
        assertEquals(edit.getString(R.string.farmer_updated_successfully), message());
        Farmer updated = store.findFarmer(refused.getId());
        // Saving the edit keeps the new location, marks the farmer local again and clears the
        // reasons, so it will be sent anew.
        assertEquals("Ruiru", updated.getLocation());
        assertEquals(Farmer.RECORD_IS_LOCAL, updated.getIsLocal());
        assertNull(updated.getReasons());

        // The details screen still shows after the edit and deletes the farmer from the local
        // database once the prompt is confirmed.
        details.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(edit.getString(R.string.farmer_deleted_successfully), message());
        assertNull(store.findFarmer(refused.getId()));
    }

    @Test
    public void storeReplacesTheUsersFarmersKeepingRefusedAndOthers() {
        Farmer gone = local("Gone", me);
        Farmer refused = local("Refused", me);
        refused.setReasons(List.of("Old reason"));
        refused.save();
        local("Foreign", me + 1000);
        // The server copy carries the refused farmer's ID and phone number with a new last name
        // and reason, but addedBy 0. It must still update the same stored row.
        Farmer again = new Farmer("Refused", "Again", refused.getIdNumber(), refused.getPhoneNumber(), "Rejected", "Juja", 4, 201, 0);
        again.setReasons(List.of("New reason"));
        store.store(me, Arrays.asList(again,
                new Farmer("Zuri", "Test", "34" + NEXT.incrementAndGet(), "+254700000002", "Active", "Juja", 2, 201, 0),
                new Farmer("Amani", "Test", "34" + NEXT.incrementAndGet(), "+254700000001", "Active", "Juja", 2, 201, 0)));
        // Gone is this user's farmer but is missing from the answer, so store drops it.
        assertNull(store.findFarmer(gone.getId()));
        Farmer updated = store.findFarmer(refused.getId());
        assertEquals("Again", updated.getLastName());
        assertEquals(List.of("New reason"), updated.getReasons());
        // The other user's farmer is left alone. Only the refused one keeps reasons, and the
        // farmers from the answer are stored as not local.
        assertEquals(1, store.loadFarmersWithReasons(me).size());
        assertEquals(1, store.countLocalFarmers(me + 1000));
        // load lists Amani before Zuri although the answer gave them the other way round.
        assertEquals(List.of("Amani", "Zuri"), firstNames(store.load(me)));
        assertEquals(0, store.countLocalFarmers(me));
    }

    @Test
    public void listFilterMatchesTextAndExactLivestockCount() throws Exception {
        ArrayList<Farmer> all = new ArrayList<>(Arrays.asList(
                new Farmer("Juma", "Otieno", "1", "+254711111111", "Active", "Kisumu", 36, 201, me),
                new Farmer("Akinyi", "Were", "2", "+254722222222", "Rejected", "Nairobi", 1, 201, me)));
        // The adapter filters on a background step, so each case waits for filteredFarmers to
        // settle on the expected names.
        FarmerListAdapter adapter = new FarmerListAdapter(RuntimeEnvironment.getApplication(), all, "release_farmer");
        // Text is matched case-insensitively after trimming, across name, phone, status and
        // location. The number field must match exactly: "36" finds Juma, "3" finds nobody, and
        // "1" finds Juma by his ID and Akinyi by her 1.
        String[][] cases = {{" JUMA ", "Juma"}, {"otieno", "Juma"}, {"2222", "Akinyi"}, {"rejected", "Akinyi"},
                {"nairo", "Akinyi"}, {"36", "Juma"}, {"3", ""}, {"1", "Juma Akinyi"}, {"xyz", ""}};
        for (String[] c : cases) {
            adapter.getFilter().filter(c[0]);
            List<String> expected = c[1].isEmpty() ? List.of() : List.of(c[1].split(" "));
            Backend.waitFor(() -> firstNames(adapter.filteredFarmers).equals(expected));
        }
    }

    /** A farmer added on this device (local, not yet sent) with a unique ID and phone number. */
    private static Farmer local(String firstName, long addedBy) {
        // For n = 42 this gives the ID "3042" and the phone "+254730000042", because %07d pads n
        // to seven digits.
        int n = NEXT.incrementAndGet();
        Farmer farmer = new Farmer(firstName, "Test", "30" + n, String.format("+25473%07d", n), "Pending",
                "Thika", 3, 201, addedBy);
        farmer.save();
        return farmer;
    }

    private static List<String> firstNames(List<Farmer> farmers) {
        List<String> names = new ArrayList<>();
        for (Farmer farmer : farmers)
            names.add(farmer.getFirstName());
        return names;
    }

    /**
     * Builds whichever activity the given one last started, handing it the same intent so its
     * extras arrive.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity activity) {
        // Every screen here hosts its fragment in contentFrame. The caller's expected type decides
        // the unchecked cast.
        return (T) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
    }

    private static void fill(Activity form, String firstName, String idNumber, String phone) {
        EditFarmerFragment fragment = fragment(form);
        fragment.firstNameField.setText(firstName);
        fragment.lastNameField.setText("Test");
        fragment.idNumberField.setText(idNumber);
        fragment.phoneNumberField.setText(phone);
        fragment.locationField.setText("Thika");
        fragment.livestockField.setText("5");
        // Clicking save right after filling runs the form's checks and, if they pass, the save
        // with these values.
        form.findViewById(R.id.save_record).performClick();
    }

    private static String error(Activity form, int field) {
        // The edit text sits two levels below its TextInputLayout. A field without an error gives
        // the text "null" rather than null.
        return String.valueOf(((TextInputLayout) form.findViewById(field).getParent().getParent()).getError());
    }

    private static <V extends View> V laidOut(View tab, int id) {
        V view = tab.findViewById(id);
        // Robolectric does not lay views out by itself. A RecyclerView only creates rows that fit
        // its height, so the 9000-pixel height lets every row used here exist as a child.
        view.measure(1000 | View.MeasureSpec.EXACTLY, 9000 | View.MeasureSpec.EXACTLY);
        view.layout(0, 0, 1000, 9000);
        return view;
    }

    private static View row(View tab, int index) {
        return ((RecyclerView) laidOut(tab, R.id.farmersRecyclerView)).getChildAt(index);
    }

    private static List<String> names(View tab) {
        // Names are read from the laid-out rows, not the adapter, so they show what the user would
        // see.
        RecyclerView list = laidOut(tab, R.id.farmersRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** Pulls the list down by hand, as far as a refresh needs. */
    private static void pull(View tab) throws Exception {
        SwipeRefreshLayout swipe = laidOut(tab, R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        // A press at 100 and drags to 1200, then a release, 20 ms apart, pull far enough past the
        // layout's trigger distance for it to count as a refresh.
        int[] ys = {100, 150, 600, 1200, 1200};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 500, ys[i], 0));
        }
        // Robolectric steps the spinner's animation but never calls the view's onAnimationEnd, where the
        // layout tells its listener: end it as the layout does (it refreshes only after a real pull).
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
    }

    /** The message of the dialog shown last. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Anything other than these two dialog types gives an empty string, so waits on a message
        // keep polling until the right dialog appears.
        return dialog instanceof MessageDialog ? ((MessageDialog) dialog).messageView.getText().toString()
                : dialog instanceof YesNoDialog ? ((YesNoDialog) dialog).messageView.getText().toString() : "";
    }
}
