/*
 * Base class for Robolectric tests that talk to StubBackend over HTTP. Once per test class it
 * starts the backend and sets the config.* system properties that MainConfig reads, and afterwards
 * it stops the backend and clears them. The helpers then act as a user and as the device would:
 * logging in through the backend's SMS flow, giving a location, answering image picks, confirming
 * dialogs and typing. await pumps the main looper until a condition reflects the backend's
 * answers.
 */
package backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorralix.android.loginregister.R;
import com.evterel.common.result.LoginResult;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.Employ;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in backend for a test class and points the app at it before the app is made.
 */
public abstract class AppTestSupport {
    /**
     * Shared by every test in the class, it is set only between startBackend and stopBackend.
     */
    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start();
        // These must be set before a test's app is created, because MainConfig copies them into
        // Config only in its constructor.
        System.setProperty("config.host", backend.host());
        System.setProperty("config.img_server", backend.imgServer());
        System.setProperty("config.upload_host", backend.uploadHost());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Once cleared, MainConfig falls back to the BuildConfig hosts and the fixed upload host.
        System.clearProperty("config.host");
        System.clearProperty("config.img_server");
        System.clearProperty("config.upload_host");
    }

    /** Gives the device a location fix. */
    protected static void locate(double latitude, double longitude) {
        // Without the fine-location grant the app would not be allowed to read the position. The
        // position is only stored as the GPS provider's last known location, not sent out as an
        // update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main thread until the condition holds, as the requests answer. */
    protected static void await(BooleanSupplier condition) {
        // Polls for up to 10 seconds of wall time. Each round advances the main looper by 20 ms to
        // run posted work such as Rx results observed on the main thread, checks the condition,
        // then sleeps 20 ms so io threads can progress. That allows at most about 250 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the loop keeps going until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The latest toast is included to show what the app last reported before the timeout.
        fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** A request to the backend as the driver of the token makes it; fields go as a form. */
    protected static String call(String method, String path, String token, String... fields) throws Exception {
        // The path is appended to host() as it stands, as in loginAs's "api/v1/…", so no slash is
        // added here.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.host() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("token", token);
        StringBuilder form = new StringBuilder();
        // Fields come in name-value pairs and only the values are URL-encoded, so ("phone", "139
        // 0") gives phone=139+0. An odd count throws ArrayIndexOutOfBoundsException when it
        // reaches the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for a status of 400 or above, so an error answer fails
        // the calling test instead of being returned.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** A driver logged in as the login screen leaves one: its token, id and record stored. */
    protected static Employ loginAs(String phone) throws Exception {
        // Requests the SMS code the way the app does: the captcha answer is read from the backend
        // under the random key "k" plus the phone, for example k13900000010, so each phone gets
        // its own key. The login then uses the last code the backend sent to that phone.
        call("POST", "api/v1/system/captcha/send/sms", "", "code", backend.captchaText("k" + phone),
                "phone", phone, "random", "k" + phone, "type", "PASSENGER_LOGIN_CODE", "userType", "2");
        String answer = call("POST", "api/v1/resources/driver/login/sms", "", "phone", phone, "smsCode", backend.lastSmsCode(phone));
        Employ employ = new Gson().fromJson(answer, LoginResult.class).data;
        // The id and token are stored under driverId and sp_token, and then the Employ record is
        // saved.
        XApp.getEditor().putLong("driverId", employ.id).putString("sp_token", employ.token).apply();
        employ.saveOrUpdate();
        return employ;
    }

    /** The system image picker answers the screen's request with a small image file. */
    protected static void pickImage(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name + ".jpg");
        // The file holds text rather than image data, and the app receives only its file URI.
        Files.write(file.toPath(), ("image " + name).getBytes(StandardCharsets.UTF_8));
        // Answers the next pending startActivityForResult, so the screen must already have asked
        // for a pick. If none is pending the result is null and .intent throws.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Confirms a bottom dialog on its current wheel choice. */
    protected static void confirmDialog() {
        // Idling first lets the dialog finish showing, and idling afterwards runs whatever the
        // sure button posts.
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the newest dialog, so the dialog to confirm must be the one opened last.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row that the list has laid out at the position. */
    protected static View row(RecyclerView list, int position) {
        // Rows exist only after layout passes run on the main looper, so this waits. A position
        // that is never laid out makes the wait time out.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        // Idles so that work posted in response to the new text runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
