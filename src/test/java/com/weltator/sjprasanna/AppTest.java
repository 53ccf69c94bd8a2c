package com.weltator.sjprasanna;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server for the whole run (the URL settings point the app
 * at it before URLS loads), and the host's part of running screens under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static StandInServer server;
    private static int users;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Android's URL.getContent() hands back the stream for any type; the JVM would decode
            // images itself, so the host answers as Android does.
            try {
                URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                });
            } catch (Error alreadySet) {
                // set by an earlier sandbox of this run
            }
            server = new StandInServer(0);
            server.start();
            System.setProperty("sjprasanna.server", server.baseUrl());
            System.setProperty("sjprasanna.youtube", server.baseUrl());
            System.setProperty("sjprasanna.payhash", server.baseUrl() + "hashgenerationp/getPayHash.php");
        }
    }

    /** Lets queued AsyncTasks finish and the main looper run what they post, until both are quiet. */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 6; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("AsyncTask still running");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts the screen the way the system does for the intent, and lets it load. Screens opened
     * earlier and not followed are forgotten, so next() sees only what this one opens.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget it
        }
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that the given one opened last. */
    public static <A extends Activity> A next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        return start(intent);
    }

    public static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** A fresh email for every registration, as the server keeps its users for the whole run. */
    public static String newEmail() {
        return "user" + (++users) + "_" + System.nanoTime() + "@example.com";
    }

    /** Types into a field as a user does, who taps it first (Robolectric leaves focus to the test). */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills and sends the sign-in screen as a user does; returns the screen for the result. */
    public static Registration_Page register(String name, String email, String password) throws Exception {
        Registration_Page page = start(intent(Registration_Page.class).putExtra("activityCode", 1));
        type(page, R.id.nameET, name);
        type(page, R.id.rEmailIdET, email);
        type(page, R.id.phoneET, "9876543210");
        type(page, R.id.pwdEText, password);
        type(page, R.id.confirmPwdEText, password);
        page.findViewById(R.id.checkBox).performClick();
        page.findViewById(R.id.registerButton).performClick();
        settle();
        return page;
    }

    /** Registers a new user and opens the dashboard screen that sign-in opens. */
    public static LandingScreen signedIn() throws Exception {
        return next(register("Test User", newEmail(), "secret12"));
    }
}
