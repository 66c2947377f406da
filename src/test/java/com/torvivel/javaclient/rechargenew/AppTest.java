/*
 * Base for the app's Robolectric tests. Before each test it starts a separate Java process running
 * stubs/RechargeServer.java on a free port, waits for that process's first output line, and points
 * the app at it through recharge.server; after the test it kills the process. The helpers drive
 * the UI as a user would. launch and signIn start from the launcher activity, click and press
 * drain the main looper after the click so AsyncTask results land, next opens the activity started
 * last, and text, image and res read back what views show. Each test therefore starts with a new
 * server process.
 */
package com.torvivel.javaclient.rechargenew;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app from its launcher against a fresh server stand-in (stubs/RechargeServer.java). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Process server;
    String base;

    @Before
    public void startServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket closes at once so the server
        // process can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RechargeServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which serves as the ready signal; null
        // means the process ended without any output.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertNotNull("server stand-in did not start", line);
        base = "http://localhost:" + port + "/";
        // link.getlink reads this property, so every request the app makes goes to this process.
        System.setProperty("recharge.server", base);
        // each AsyncTask's background work runs at once; its result waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // destroy on a process that serverDown already ended does nothing.
        server.destroy();
    }

    /** The server goes away: every request after this fails to connect. */
    void serverDown() throws InterruptedException {
        server.destroy();
        // Waiting for the exit means the port is closed before the test continues, so the next
        // request fails rather than racing the shutdown.
        server.waitFor();
    }

    /** What the stand-in answers now, to check what a screen changed there. */
    String server(String page) throws Exception {
        // Talks to the server directly over HTTP, bypassing the app; pages such as request.aspx
        // change state, so tests also use this to seed records.
        try (java.io.InputStream in = new URL(base + "app1/" + page).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Activity start(Intent intent) throws Exception {
        // The intent names its target class; setup runs the lifecycle through resume, so requests
        // made in onCreate have already been sent.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the screen that the activity started last. */
    static Activity next(Activity a) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the next call sees a later
        // start or null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(a.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }

    static void idle() {
        // Runs everything queued on the paused main looper, which is where AsyncTask results and
        // dialog click handlers run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Searches from the decor view so that any view in the window can be found.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The resource that a drawable, or an ImageView's image, was made from. */
    static int res(Drawable d) {
        // Robolectric records the resource id each drawable was created from, which tests compare
        // with R ids.
        return shadowOf(d).getCreatedFromResId();
    }

    static int image(View v, int id) {
        return res(((ImageView) v.findViewById(id)).getDrawable());
    }

    static void press(AlertDialog dialog) {
        // Clicks the positive button, then idles so the work the dialog's handler started
        // completes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the activity the manifest marks as the launcher, as a device would.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity signIn(String uid, String pwd) throws Exception {
        Activity login = launch();
        type(login, R.id.uid, uid);
        type(login, R.id.pwd, pwd);
        click(login, R.id.login);
        return login;
    }

    /** Signs in as R1001 and opens the screen behind the Dashboard button. */
    static Activity fromDashboard(int button) throws Exception {
        // R1001 with pass123 is the account every test uses; its transaction password is the 1111
        // typed in pass.
        Activity dashboard = next(signIn("R1001", "pass123"));
        click(dashboard, button);
        return next(dashboard);
    }

    /** Passes the transaction password gate with R1001's password. */
    static Activity pass(Activity trans) throws Exception {
        type(trans, R.id.editText, "1111");
        click(trans, R.id.i1);
        return next(trans);
    }
}
