/*
 * Robolectric tests of the launch path: the splash getting or reusing a session token, the
 * dashboard loading categories, and the splash's failure alert when no token comes. They use the
 * shared AppRun helpers and change the StoreServer test server's state, restoring that state in
 * finally blocks for the tests that follow.
 */
package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

/** Job 1: the start, from the launcher through the splash to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fresh start must store a non-empty session token, and the home categories must load from
     * the server.
     */
    @Test
    public void newUserGetsTokenAndSeesHomeCategories() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        assertFalse(new Session(dashboard).getPrefValue(Session.TOKEN).isEmpty());
        RecyclerView categories = dashboard.findViewById(R.id.recyclerViewCategories);
        AppRun.waitFor(() -> categories.getAdapter().getItemCount() > 0);
        String screen = AppStart.texts(dashboard.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Electronics") && screen.contains("Eyewear"));
    }

    @Test
    public void storedTokenGoesStraightOn() throws Exception {
        ActivityDashboard first = AppRun.start();
        String token = new Session(first).getPrefValue(Session.TOKEN);
        // A second splash is built on top of the state left by the first start. Its session is
        // expected to hold the same token afterwards, so the stored token is reused rather than
        // replaced.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        AppRun.follow(splash, ActivityDashboard.class);
        assertEquals(token, new Session(splash).getPrefValue(Session.TOKEN));
    }

    @Test
    public void splashTellsWhenNoTokenComes() throws Exception {
        StoreServer server = AppRun.server();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.failMessage);
        // The first case changes the server's API secret so that the token request is refused; the
        // second case uses a closed port so that the connection itself fails. Both must end in the
        // failMessage alert.
        server.setApiSecret("changed");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppRun.waitFor(() -> failed.equals(AppRun.alertText()));
        } finally {
            // The secret is restored in finally so that a failed wait does not break every later
            // test.
            server.setApiSecret("YOUR_API_PASSWORD");
        }
        // Clearing the shadow dialogs keeps the first case's alert from satisfying the second
        // wait.
        ShadowDialog.reset();
        AppRun.closedPort();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppRun.waitFor(() -> failed.equals(AppRun.alertText()));
        } finally {
            // AppRun.server() is called again so that later tests get a working server after the
            // closed port.
            AppRun.server();
        }
    }
}
