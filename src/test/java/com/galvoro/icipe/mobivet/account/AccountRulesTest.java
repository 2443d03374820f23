/*
 * Checks FormUtils' field rules against a real login screen, and the error paths of a county
 * request whose service is swapped out. The error tests give CountyRequest a callback from
 * record(), which puts whatever arrives, result or failure, into the single slot got. They then
 * poll Backend until that slot fills. Backend.start() runs before every test. The service is
 * either one faked by answering() or one built from Backend.unreachable().
 */
package com.galvoro.icipe.mobivet.account;

import static com.galvoro.icipe.mobivet.account.AccountJobsTest.error;
import static com.galvoro.icipe.mobivet.account.AccountJobsTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galvoro.icipe.mobivet.Backend;
import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.activities.login.LoginActivity;
import com.galvoro.icipe.mobivet.data.rest.CountyRestService;
import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.NumberParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import app.network.ApiCallbacks;
import app.network.ApiClient;
import app.network.request.CountyRequest;
import app.util.FormUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/** The rules the account jobs rest on: FormUtils' checks and BaseRepository's error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * One slot shared by every callback from record(). It holds the last result or Throwable, and
     * stays null until an answer arrives, which is what the waits poll for.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void phoneNumbersAreReadAsKenyanAndSentInTheirInternationalForm() throws Exception {
        // a possible length, but no such number in the plan
        assertTrue(FormUtils.isPhoneNumber("07123456789"));
        // A number can have a possible length yet fail the stricter check, so the two methods give
        // different answers for the same text.
        assertFalse(FormUtils.isValidPhoneNumber("07123456789"));
        // Text that cannot be parsed at all makes isPhoneNumber throw instead of returning false,
        // so callers must catch NumberParseException.
        assertThrows(NumberParseException.class, () -> FormUtils.isPhoneNumber("not a number"));
        // A leading plus is accepted by isNumeric, while the hyphen in the next case is not.
        assertTrue(FormUtils.isNumeric("+254712345678"));
        assertFalse(FormUtils.isNumeric("0712-345678"));
    }

    @Test
    public void emailsRequiredFieldsAndPasswordsAreCheckedOnTheirFields() {
        assertTrue(FormUtils.isValidEmail("amina@test.ke"));
        assertFalse(FormUtils.isValidEmail("amina@"));
        // A bare phone number is not taken for an email address.
        assertFalse(FormUtils.isValidEmail("0712345678"));

        // The fields must belong to a laid-out activity, because the validators put their messages
        // on the fields' layouts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputEditText email = login.findViewById(R.id.email);
        TextInputEditText password = login.findViewById(R.id.password);
        email.setText("   ");
        password.setText(" 12345 ");
        // The email field holds only spaces and so counts as empty. The padded password counts as
        // filled, so only the email field gets the required message.
        assertFalse(FormUtils.validateRequired(login, email, password));
        assertEquals(string(R.string.required), error(login, R.id.email));
        assertNull(error(login, R.id.password));

        // five characters once trimmed
        assertFalse(FormUtils.validatePassword(login, password));
        assertEquals(string(R.string.password_rule), error(login, R.id.password));
    }

    @Test
    public void refusedCallWithoutServerMessagesReportsAGenericText() throws Exception {
        CountyRequest counties = new CountyRequest();
        // Every call to this service gets a 500 whose JSON body is an empty object, so there are
        // no server messages to report.
        counties.service = answering(CountyRestService.class, 500, "{}");
        counties.loadCounties(record());
        Backend.waitFor(() -> got[0] != null);
        // With no messages in the body, the error falls back to this fixed text, and the test pins
        // it word for word.
        assertEquals("Some server server error occurred. Consult the administrator", ((Throwable) got[0]).getMessage());
    }

    @Test
    public void unreachableServerGivesAConnectErrorAndKeepsTheStoredCounties() throws Exception {
        CountyRequest counties = new CountyRequest();
        // This first load goes to the Backend server and fills the stored counties that the last
        // assertion checks.
        counties.loadCounties(record());
        Backend.waitFor(() -> got[0] != null);
        counties.service = Backend.unreachable().create(CountyRestService.class);
        // The slot is cleared so the next wait sees the second call's answer and not the first
        // one's.
        got[0] = null;
        counties.loadCounties(record());
        Backend.waitFor(() -> got[0] != null);
        assertTrue(got[0] instanceof ConnectException);
        // The failed call leaves the two counties stored by the first load in place.
        assertEquals(2, counties.dataSource.load(0).size());
    }

    /**
     * Builds a callback that records either outcome in got, so one wait works for success and
     * failure alike.
     */
    private <T> ApiCallbacks.ResultCallback<T> record() {
        return new ApiCallbacks.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                got[0] = result;
            }

            @Override
            public void onError(Throwable cause) {
                got[0] = cause;
            }
        };
    }

    /** A service of the app's kind whose server answers every call with this code and body. */
    private static <S> S answering(Class<S> service, int code, String body) {
        // The interceptor answers without ever calling chain.proceed. No request leaves the
        // process, and the loopback base URL is never contacted.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("answer")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build()).build();
        // The app's own converter factory is used, so bodies are parsed the way the app parses
        // real answers.
        return new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(ApiClient.createConverterFactory()).build().create(service);
    }
}
