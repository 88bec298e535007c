package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.Session;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Runs the app as a user would: the store server in stubs/ for this JVM with the app's base URL
 * pointed at it, the launcher activity, the screens each one starts, and waiting for replies.
 */
public final class AppRun {
    private static StoreServer server;

    private AppRun() {
    }

    public static StoreServer server() {
        if (server == null) {
            server = StoreServer.start(0, 0);
        }
        System.setProperty("elvobex.baseUrl", server.baseUrl());
        return server;
    }

    /** Points the base URL at a closed port, so calls made from now on fail; server() points it back. */
    public static void closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("elvobex.baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** With refuse, the server forgets the app's token and refuses it a new one; without, it issues them again. */
    public static void refuseTokens(Context context, boolean refuse) {
        server().setApiSecret(refuse ? "rotated" : "YOUR_API_PASSWORD");
        if (refuse) new Session(context).setPrefValue(Session.TOKEN, "forgotten-token");
    }

    /** Turns the device's network off or back on, as ServerUtility.isOnline sees it. */
    public static void network(Context context, boolean on) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper (and its clock) run until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The launcher activity of the manifest, followed through the splash to the dashboard. */
    public static ActivityDashboard start() throws Exception {
        server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.elvobex");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash, ActivityDashboard.class);
    }

    /** Starts the screen that from started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** As follow, keeping the screen's controller to pause, resume or finish it later. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Taps a row of the dashboard's drawer and returns the section it puts on screen. */
    public static Fragment drawerRow(ActivityDashboard dashboard, int row) {
        ListView rows = dashboard.findViewById(R.id.nav_view);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Binds the holder of a list's row 0 to row pos, as scrolling does with a recycled row; its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View rebound(RecyclerView list, int pos) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() > pos);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(holder, pos);
        return holder.itemView;
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The error a field's TextInputLayout shows, or null. */
    public static String error(Activity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** Logs a customer in through the e-mail login screen. */
    public static void login(String email, String password) {
        ActivityEmailLogin login = Robolectric.buildActivity(ActivityEmailLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        waitFor(login::isFinishing);
    }

    /** The message of the alert (ServerUtility.showAlert) shown last, or null. */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.textViewDescription);
        return message == null ? null : message.getText().toString();
    }
}
