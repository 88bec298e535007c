package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.GetAccountInfo.ResponseGetAccountInfo;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Jobs 24-32 and 38: the customer's account, from register and login to orders and an expired token. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void registerLogsTheNewCustomerIn() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        drawerRow(dashboard, 9);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutRegister).performClick();
        ActivityRegister register = AppRun.follow(dashboard, ActivityRegister.class);
        String email = uniqueEmail();
        type(register, R.id.editTextFirstName, "Rana");
        type(register, R.id.editTextLastName, "Haddad");
        type(register, R.id.editTextEmail, "demo@example.com");
        type(register, R.id.mob_check_phone, "36005678");
        ((CountryCodePicker) register.findViewById(R.id.ccp_mobile)).setCountryForNameCode("BH");
        type(register, R.id.editTextPassword, "pass1234");
        type(register, R.id.editTextConfirmPassword, "pass4321");
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        assertEquals("Password and confirm password must be same", error(register, R.id.textViewConfirmPassword));
        assertNull(ShadowDialog.getLatestDialog());

        type(register, R.id.editTextConfirmPassword, "pass1234");
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        AppRun.waitFor(() -> "Warning: E-Mail Address is already registered!".equals(AppRun.alertText()));

        type(register, R.id.editTextEmail, email);
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutGoToHomePage) != null);
        Session session = new Session(register);
        assertTrue(session.isLogin());
        ResponseGetAccountInfo account = account(register);
        assertEquals(email, account.getData().getEmail());
        assertEquals("+973", account.getData().getCountry_code());
        assertEquals(email, text(dashboard, R.id.textViewEmail));
        assertEquals("Rana", text(dashboard, R.id.textViewFirstName));
    }

    @Test
    public void emailLoginShowsTheCustomerInTheDrawer() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        drawerRow(dashboard, 9);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutEmail).performClick();
        ActivityEmailLogin login = AppRun.follow(dashboard, ActivityEmailLogin.class);
        type(login, R.id.editTextEmail, "user@");
        type(login, R.id.editTextPassword, "secret123");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        assertEquals("Please enter a valid email address", error(login, R.id.textInputEmail));
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.editTextEmail, "demo@example.com");
        type(login, R.id.editTextPassword, "wrong-one");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.waitFor(() -> "Warning: No match for E-Mail Address and/or Password.".equals(AppRun.alertText()));

        type(login, R.id.editTextPassword, "secret123");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.waitFor(login::isFinishing);
        AppRun.waitFor(() -> "demo@example.com".equals(text(dashboard, R.id.textViewEmail)));
        assertEquals("Demo", text(dashboard, R.id.textViewFirstName));
        assertEquals(login.getString(R.string.logout), rowText(dashboard, 9));
    }

    // ---- helpers ----

    private static String uniqueEmail() {
        return "c" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    private static void drawerRow(ActivityDashboard dashboard, int row) {
        ListView list = dashboard.findViewById(R.id.nav_view);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String rowText(ActivityDashboard dashboard, int row) {
        ListView list = dashboard.findViewById(R.id.nav_view);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textViewTitle)).getText().toString();
    }

    private static Fragment shown(ActivityDashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The account the app's stored token is logged in to, as the server has it. */
    private static ResponseGetAccountInfo account(Activity screen) throws Exception {
        MyServiceHolder holder = new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(screen, new Session(screen).getToken(), holder).create(ApiInterface.class));
        return holder.get().getAccontInfo().execute().body();
    }
}
