/*
 * Robolectric tests that drive each account screen through its real widgets: login, password
 * reset, corporate sign-up, account update, transfer and logout. Every test runs against the
 * server Backend starts. Most tests begin with Backend.signUp so that a known user exists and is
 * saved in Lima. The helpers type into fields, click and idle the looper, and read field errors or
 * the latest message dialog, so each step asserts what a user would see. A null message means no
 * dialog appeared.
 */
package com.galvoro.icipe.mobivet.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.Start;
import com.galvoro.icipe.mobivet.activities.dashboard.DashboardActivity;
import com.galvoro.icipe.mobivet.activities.landing.LandingActivity;
import com.galvoro.icipe.mobivet.activities.login.LoginActivity;
import com.galvoro.icipe.mobivet.activities.transfer.TransferActivity;
import com.galvoro.icipe.mobivet.activities.updateaccount.UpdateAccountActivity;
import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.data.rest.UserRestService;
import com.galvoro.icipe.mobivet.models.User;
import com.galvoro.icipe.mobivet.models.db.County;
import com.galvoro.icipe.mobivet.models.db.SubCounty;
import com.google.android.material.textfield.TextInputLayout;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.login.LoginPresenter;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.YesNoDialog;

/** Each account job run from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // This runs before every test, but the server starts only on the first call.
        Backend.start();
    }

    @Test
    public void logInWithALocalPhoneNumberSavesTheUserAndOpensTheDashboard() throws Exception {
        User user = Backend.signUp("Yes", 101);
        // Clearing preferences drops the saved user, so only a successful login can set it again.
        Lima.getInstance().clearPreferences();
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        click(landing, R.id.loginButton);
        Activity login = Start.nextScreen(landing, 1000);
        // The phone is entered in local form. +254722123456 without its first four characters is
        // 722123456, so the field gets 0722123456.
        type(login, R.id.email, "0" + user.getPhoneNumber().substring(4), R.id.password, "secret1");
        click(login, R.id.login);
        // The login answer arrives asynchronously, so the looper is pumped until a user is saved.
        Backend.waitFor(() -> Lima.getInstance().getUser() != null);
        assertEquals(user.getPersonId(), Lima.getInstance().getUser().getPersonId());
        assertEquals(DashboardActivity.class, Start.nextScreen(login, 1000).getClass());
    }

    @Test
    public void logInShowsWhyItSendsNothingOrFails() throws Exception {
        // No account exists for this test, so every check fails either on the form or at the
        // server.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login);
        // With both fields empty, each field shows its own error and no dialog appears, so nothing
        // was sent.
        assertEquals(string(R.string.required), error(login, R.id.email));
        assertEquals(string(R.string.required), error(login, R.id.password));
        assertNull(message());

        // Five digits are neither an email nor a phone number, so the check stops before any
        // request.
        type(login, R.id.email, "12345", R.id.password, "secret1");
        click(login, R.id.login);
        assertEquals(string(R.string.email_or_phone_number), error(login, R.id.email));
        assertNull(message());

        // Only the email changes. The password field still holds secret1 from the step before.
        type(login, R.id.email, "nobody@test.ke");
        click(login, R.id.login);
        Backend.waitFor(() -> message() != null);
        // The server's text is shown as it came, trailing newline included.
        assertEquals("Wrong email, phone number or password\n", message());

        // Dismissing first lets message() read null until a new dialog shows. The presenter's
        // service is then swapped for one aimed at a closed port, which reaches the
        // connection-failure message.
        ShadowDialog.getLatestDialog().dismiss();
        ((LoginPresenter) ((LoginActivity) login).loginFragment.presenter).userService.service =
                Backend.unreachable().create(UserRestService.class);
        click(login, R.id.login);
        Backend.waitFor(() -> message() != null);
        assertEquals(string(R.string.internet_required_for_login), message());
    }

    @Test
    public void resetPasswordFromTheLoginScreenShowsTheServersMessage() throws Exception {
        // Preferences are cleared next, so the reset runs with nobody signed in.
        User user = Backend.signUp("No", 102);
        Lima.getInstance().clearPreferences();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.reset_password);
        Activity reset = Start.nextScreen(login, 1000);
        click(reset, R.id.reset_password);
        // On this screen errors appear in a separate text view rather than a TextInputLayout, so
        // text() reads them instead of error().
        assertEquals(string(R.string.required), text(reset, R.id.phone_number_required));
        // Four digits fail the phone check before any request.
        type(reset, R.id.phone_number, "0799");
        click(reset, R.id.reset_password);
        assertEquals(string(R.string.phone_number_invalid), text(reset, R.id.phone_number_required));
        assertNull(message());

        // The stored phone is in +254 form, and the success that follows shows the screen accepts
        // it.
        type(reset, R.id.phone_number, user.getPhoneNumber());
        click(reset, R.id.reset_password);
        Backend.waitFor(() -> message() != null);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.successful), dialog.titleView.getText().toString());
        assertTrue(message(), message().contains("Amina Test"));
        // Confirming the success dialog closes the reset screen.
        dialog.positiveButton.performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void registerAsCorpChecksEachStepThenSavesTheServersUserAndProceedsToTheDashboard() throws Exception {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        click(landing, R.id.signUpButton);
        Activity register = Start.nextScreen(landing, 1000);
        Spinner counties = register.findViewById(R.id.countiesView);
        Spinner subCounties = register.findViewById(R.id.subCountiesView);
        // Two sub-counties mean the counties were fetched and saved and the first county's
        // sub-counties loaded, as the next asserts check.
        Backend.waitFor(() -> subCounties.getCount() == 2);
        assertEquals(2, SugarRecord.count(County.class));
        assertEquals("Kiambu", ((County) counties.getSelectedItem()).getName());
        assertEquals("Thika Town", ((SubCounty) subCounties.getItemAtPosition(0)).getName());
        // Choosing the second county starts a new sub-county fetch, awaited by its first entry's
        // name.
        counties.setSelection(1);
        Backend.waitFor(() -> "Westlands".equals(((SubCounty) subCounties.getItemAtPosition(0)).getName()));
        click(register, R.id.nextButton);
        // Without a chosen user description, Next only shows the required notice.
        assertEquals(View.VISIBLE, register.findViewById(R.id.user_description_required_txt).getVisibility());

        ((Spinner) register.findViewById(R.id.user_description)).setSelection(2);
        // Option 2 hides the vet registration number. The end of the test shows it is saved as
        // is_vet No.
        click(register, R.id.nextButton);
        assertEquals(View.GONE, register.findViewById(R.id.vet_reg_number_parent).getVisibility());
        // On an empty form, the first name reports required.
        click(register, R.id.sign_up);
        assertEquals(string(R.string.required), error(register, R.id.first_name));
        String phone = Backend.newPhone();
        type(register, R.id.first_name, "Baraka", R.id.last_name, "Otieno", R.id.id_number, phone.substring(2),
                R.id.huduma_number, "H1", R.id.phone_number, "0799", R.id.email, phone + "@corp.ke",
                R.id.password, "12345", R.id.confirm_password, "12345");
        click(register, R.id.sign_up);
        // 12345 breaks the password rule.
        assertEquals(string(R.string.password_rule), error(register, R.id.password));
        type(register, R.id.password, "secret1", R.id.confirm_password, "secret2");
        // With the password now accepted, the short phone and the unmatched confirmation are both
        // reported on one click.
        click(register, R.id.sign_up);
        assertEquals(string(R.string.phone_number_invalid), error(register, R.id.phone_number));
        assertEquals(string(R.string.passwords_mismatch), error(register, R.id.password));
        assertNull(message());

        // The phone is now valid in local form and the confirmation matches, so the request goes
        // out.
        type(register, R.id.phone_number, phone, R.id.confirm_password, "secret1");
        click(register, R.id.sign_up);
        Backend.waitFor(() -> message() != null);
        User saved = Lima.getInstance().getUser();
        assertTrue(saved.getPersonId() != 0);
        // Saved in international form: 0722123456 becomes +254722123456.
        assertEquals("+254" + phone.substring(1), saved.getPhoneNumber());
        assertEquals("No", saved.getIsVet());
        assertEquals(101, saved.getSubCountyId());
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The dashboard opens only after the success dialog is confirmed.
        assertEquals(DashboardActivity.class, Start.nextScreen(register, 1000).getClass());
    }

    @Test
    public void updateAccountSendsTheFormWithOrWithoutANewPasswordAndSavesTheReturnedUser() throws Exception {
        User user = Backend.signUp("Both", 201);
        // Built after signUp, so the form is filled from the saved user.
        Activity account = Robolectric.buildActivity(UpdateAccountActivity.class).setup().get();
        assertEquals(user.getPhoneNumber(), text(account, R.id.phone_number));
        assertEquals(user.getEmail(), text(account, R.id.email));
        type(account, R.id.first_name, "Halima");
        // The password fields are empty, so the update is sent without a password change.
        click(account, R.id.update);
        Backend.waitFor(() -> message() != null);
        assertEquals(string(R.string.account_updated_successfully), message());
        // The saved user is replaced by the server's answer.
        assertEquals("Halima", Lima.getInstance().getUser().getFirstName());

        ShadowDialog.getLatestDialog().dismiss();
        type(account, R.id.old_password, "secret1");
        click(account, R.id.update);
        // Once an old password is typed, the confirmation becomes required.
        assertEquals(string(R.string.required), error(account, R.id.confirm_password));
        type(account, R.id.password, "secret2", R.id.confirm_password, "secret3");
        click(account, R.id.update);
        // The mismatch is caught before anything is sent.
        assertEquals(string(R.string.passwords_mismatch), error(account, R.id.password));
        assertNull(message());
        type(account, R.id.confirm_password, "secret2");
        click(account, R.id.update);
        // This update changes the server's password to secret2.
        Backend.waitFor(() -> message() != null);
        assertEquals(string(R.string.account_updated_successfully), message());

        // the old password no longer holds: the server refuses and its message is shown
        ShadowDialog.getLatestDialog().dismiss();
        click(account, R.id.update);
        Backend.waitFor(() -> message() != null);
        assertEquals("The old password is wrong\n", message());
    }

    @Test
    public void transferFromTheDashboardSavesTheNewSubCounty() throws Exception {
        // The user signs up in sub-county 101, and the transfer below picks the list's second
        // entry.
        Backend.signUp("Yes", 101);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.transfer);
        Activity transfer = Start.nextScreen(dashboard, 1000);
        assertEquals(TransferActivity.class, transfer.getClass());
        Spinner subCounties = transfer.findViewById(R.id.subCountiesView);
        // Two entries show the list came from the server before an item is selected.
        Backend.waitFor(() -> subCounties.getCount() == 2);
        subCounties.setSelection(1);
        click(transfer, R.id.transfer);
        // A missing reason blocks the request.
        assertEquals(string(R.string.required), error(transfer, R.id.reason));
        assertNull(message());
        type(transfer, R.id.reason, "Moved to Limuru");
        click(transfer, R.id.transfer);
        Backend.waitFor(() -> message() != null);
        assertEquals(string(R.string.user_transfer_successful), message());
        // The saved user now holds the sub-county the server returned.
        assertEquals(202, Lima.getInstance().getUser().getSubCountyId());
    }

    @Test
    public void menuOpensTheAccountAndLogsOutAfterConfirming() throws Exception {
        Backend.signUp("No", 202);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // clickMenuItem runs the activity's menu handler directly.
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.action_open_account);
        assertEquals(UpdateAccountActivity.class, Start.nextScreen(dashboard, 1000).getClass());
        // The same dashboard is reused. nextScreen already took the account intent, so the next
        // intent found comes from logout.
        Shadows.shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        ((YesNoDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The saved user is cleared only after the confirmation.
        assertNull(Lima.getInstance().getUser());
        assertEquals(LandingActivity.class, Start.nextScreen(dashboard, 1000).getClass());
    }

    /** Types each text into the field with the id before it. */
    private static void type(Activity activity, Object... idsAndTexts) {
        // Arguments alternate id and text. An odd count or a wrong type throws.
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets anything the click posted to the main thread run before the test checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int id) {
        // The field's grandparent must be its TextInputLayout. getError is null when the field
        // shows no error.
        CharSequence error = ((TextInputLayout) activity.findViewById(id).getParent().getParent()).getError();
        return error == null ? null : error.toString();
    }

    /** The message of the message dialog on screen, or null. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a MessageDialog that is showing counts, so a dismissed dialog or a YesNoDialog
        // reads as null.
        return dialog instanceof MessageDialog && dialog.isShowing()
                ? ((MessageDialog) dialog).messageView.getText().toString() : null;
    }

    static String string(int id) {
        // Resolved through Lima, so tests compare against the same text the app shows.
        return Lima.getInstance().getString(id);
    }
}
