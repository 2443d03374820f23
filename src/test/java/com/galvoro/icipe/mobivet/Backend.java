/*
 * Shared setup for every networked test. start() sets two system properties once per JVM, and
 * signUp() uses post() to create an account over plain HTTP and saves it in Lima. waitFor() pumps
 * Robolectric's main looper until an asynchronous result becomes visible. unreachable() copies the
 * app's Retrofit to simulate a lost connection, and newPhone() supplies unique numbers so repeated
 * sign-ups never collide.
 */
package com.galvoro.icipe.mobivet;

import android.os.Looper;

import com.galvoro.icipe.mobivet.application.Lima;
import com.galvoro.icipe.mobivet.models.User;
import com.google.gson.Gson;

import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import retrofit2.Retrofit;
import stubs.StubServer;

/**
 * Test helpers: starts the stand-in backend (stubs/) once per JVM and points the app's base-URL
 * setting at it before ApiClient reads it; signs users up on it; waits for the app's answers.
 * Call start() before the app's first network call.
 */
public final class Backend {

    /**
     * The seed comes from the clock and stays below 900000. Numbers therefore differ between runs,
     * and at least 100000 calls pass before the modulo in newPhone wraps.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 900000));

    private Backend() {
    }

    public static synchronized void start() {
        // The host is Android: Retrofit, like on a device, then answers on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // Only the first call starts a server. A base URL already set, including one given on the
        // command line, is kept and no server is started.
        if (System.getProperty("mobivet.base_url") == null) {
            System.setProperty("mobivet.base_url", StubServer.start(0).baseUrl());
        }
    }

    /** A phone number no other test has used, in its local form (07...). */
    public static String newPhone() {
        // A counter of 123456 gives 0722123456. %06d keeps leading zeros, so the result is always
        // ten digits.
        return String.format("0722%06d", NEXT.incrementAndGet() % 1000000);
    }

    /**
     * Registers a new user on the stand-in server (is_vet Yes, No or Both; password "secret1")
     * and saves it in Lima as the signed-in user.
     */
    public static User signUp(String isVet, int subCountyId) throws Exception {
        start();
        // For example 0722123456 becomes +254722123456.
        String phone = "+254" + newPhone().substring(1);
        // substring(5) of +254722123456 gives 22123456 as a unique id number. The email is the
        // digits after + with %40 for @. The phone is encoded because a raw + in a form body is
        // read as a space.
        String form = "first_name=Amina&last_name=Test&id_number=" + phone.substring(5)
                + "&huduma_number=&vet_reg_number=VR1&password=secret1&is_vet=" + isVet
                + "&sub_county_id=" + subCountyId + "&email=" + phone.substring(1) + "%40test.ke"
                + "&phone_no=" + URLEncoder.encode(phone, "UTF-8");
        // The answer is parsed straight into User, so the caller holds the person id the server
        // assigned.
        User user = new Gson().fromJson(post("register_corp", form), User.class);
        Lima.getInstance().saveUser(user);
        return user;
    }

    /** Posts a form straight to the stand-in server and returns its answer (a refusal throws). */
    public static Reader post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("mobivet.base_url") + path).openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status. The caller owns the returned
        // reader and must close it.
        return new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
    }

    /** The app's Retrofit, pointed at a closed loopback port: every call finds the server unreachable. */
    public static Retrofit unreachable() throws IOException {
        int port;
        // Port 0 makes the system pick a free port. Closing the socket right away leaves nothing
        // listening on that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // newBuilder keeps the app's client and converters and replaces only the base URL.
        return ApiClient.retrofit.newBuilder().baseUrl("http://127.0.0.1:" + port + "/").build();
    }

    /** Runs the main looper until the condition holds (answers from the server come back on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs everything queued on the main looper, where the app's network callbacks
            // are delivered.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // This check comes after the condition, so a condition met on the last pass still
            // returns. The limit is 15 seconds of real time.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
