/*
 * Robolectric tests that drive the real account screens: they tap views, type into fields, and
 * wait with AppRun.waitFor for replies that ApiClient posts back to the main looper. They also
 * read the server's side through Session and through api(), a client built as the app builds it
 * with the token stored at that moment. Each new customer gets a random email. A test that refuses
 * tokens or closes the port restores that state straight after, or in a finally block. Drawer row
 * 9 logs in or out, row 4 opens the account and row 5 the orders.
 */
package com.elvobex;

import static com.elvobex.AppRun.drawerRow;
import static com.elvobex.AppRun.error;
import static com.elvobex.AppRun.open;
import static com.elvobex.AppRun.text;
import static com.elvobex.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.fragments.FragmentMyAccount;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.menu.FragmentDashboard;
import com.elvobex.models.AddressList.AddressList;
import com.elvobex.models.GetAccountInfo.ResponseGetAccountInfo;
import com.elvobex.models.OrderConfirm.ResponseOrderConfirm;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Jobs 24-32 and 38: the customer's account, from register and login to orders and an expired token. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void registerLogsTheNewCustomerIn() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        // As a guest, row 9 opens the login choices in the dashboard's container.
        drawerRow(dashboard, 9);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutRegister).performClick();
        ActivityRegister register = AppRun.follow(dashboard, ActivityRegister.class);
        // Kept for the final attempt; the earlier attempts use an email the server already holds.
        String email = uniqueEmail();
        type(register, R.id.editTextFirstName, "Rana");
        type(register, R.id.editTextLastName, "Haddad");
        type(register, R.id.editTextEmail, "demo@example.com");
        type(register, R.id.mob_check_phone, "36005678");
        ((CountryCodePicker) register.findViewById(R.id.ccp_mobile)).setCountryForNameCode("BH");
        type(register, R.id.editTextPassword, "pass1234");
        type(register, R.id.editTextConfirmPassword, "pass4321");
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        // The mismatch is caught on the form: an inline error and no alert, so nothing went to the
        // server.
        assertEquals("Password and confirm password must be same", error(register, R.id.textViewConfirmPassword));
        assertNull(ShadowDialog.getLatestDialog());

        type(register, R.id.editTextConfirmPassword, "pass1234");
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        // With matching passwords the request reaches the server, and the alert shows the server's
        // error text.
        AppRun.waitFor(() -> "Warning: E-Mail Address is already registered!".equals(AppRun.alertText()));

        type(register, R.id.editTextEmail, email);
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        // Success shows a dialog carrying the go-to-home button.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutGoToHomePage) != null);
        Session session = new Session(register);
        // Registering also logs in: the session holds the new customer's token.
        assertTrue(session.isLogin());
        // Asking the server with the stored token proves that the token belongs to this new
        // account.
        ResponseGetAccountInfo account = account(register);
        assertEquals(email, account.getData().getEmail());
        assertEquals("+973", account.getData().getCountry_code());
        // The dashboard under the register screen already shows the customer in its drawer header.
        assertEquals(email, text(dashboard, R.id.textViewEmail));
        assertEquals("Rana", text(dashboard, R.id.textViewFirstName));
    }

    @Test
    public void emailLoginShowsTheCustomerInTheDrawer() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        drawerRow(dashboard, 9);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutEmail).performClick();
        ActivityEmailLogin login = AppRun.follow(dashboard, ActivityEmailLogin.class);
        // "user@" fails the local format check, so the inline error shows and no request goes out.
        type(login, R.id.editTextEmail, "user@");
        type(login, R.id.editTextPassword, "secret123");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        assertEquals("Please enter a valid email address", error(login, R.id.textInputEmail));
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.editTextEmail, "demo@example.com");
        type(login, R.id.editTextPassword, "wrong-one");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        // A well-formed email with the wrong password is refused by the server, and its warning is
        // alerted.
        AppRun.waitFor(() -> "Warning: No match for E-Mail Address and/or Password.".equals(AppRun.alertText()));

        type(login, R.id.editTextPassword, "secret123");
        login.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        // Success closes the login screen, and the dashboard then shows the account.
        AppRun.waitFor(login::isFinishing);
        AppRun.waitFor(() -> "demo@example.com".equals(text(dashboard, R.id.textViewEmail)));
        assertEquals("Demo", text(dashboard, R.id.textViewFirstName));
        // Row 9 now reads logout instead of login.
        assertEquals(login.getString(R.string.logout), rowText(dashboard, 9));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        drawerRow(dashboard, 9);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutEmail).performClick();
        ActivityEmailLogin login = AppRun.follow(dashboard, ActivityEmailLogin.class);
        login.findViewById(R.id.textViewForgotPassword).performClick();
        ActivityForgotPassword forgot = AppRun.follow(login, ActivityForgotPassword.class);
        type(forgot, R.id.editTextEmail, "nobody@example.com");
        forgot.findViewById(R.id.relativeLayoutSubmit).performClick();
        // The server refuses an unknown address with its own warning.
        AppRun.waitFor(() -> "Warning: The E-Mail Address was not found in our records, please try again!".equals(AppRun.alertText()));
        type(forgot, R.id.editTextEmail, "demo@example.com");
        forgot.findViewById(R.id.relativeLayoutSubmit).performClick();
        // A known address shows the app's own success string, not the server's.
        AppRun.waitFor(() -> forgot.getString(R.string.ForgotPasswordSuccessMessage).equals(AppRun.alertText()));
        assertEquals("", text(forgot, R.id.editTextEmail));
    }

    @Test
    public void logoutFromTheDrawerAndFromMyAccount() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        Session session = new Session(dashboard);
        AppRun.login("demo@example.com", "secret123");
        // Logged in, the same row 9 logs out instead of opening the login choices.
        drawerRow(dashboard, 9);
        AppRun.waitFor(() -> !session.isLogin());
        // A success of 0 from account info means the stored token no longer belongs to a customer.
        assertEquals(0, (int) account(dashboard).getSuccess());
        assertEquals(dashboard.getString(R.string.login), rowText(dashboard, 9));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.relativeLayoutHeader).getVisibility());

        AppRun.login("demo@example.com", "secret123");
        drawerRow(dashboard, 4);
        View myAccount = shown(dashboard).getView();
        // The account screen fills the name from the server, so the test waits for it before
        // tapping logout.
        AppRun.waitFor(() -> "Demo Customer".equals(text(dashboard, R.id.textViewName)));
        myAccount.findViewById(R.id.relativeLayoutLogout).performClick();
        AppRun.waitFor(() -> !session.isLogin());
        assertEquals(0, (int) account(dashboard).getSuccess());
        // Logging out from the account screen also puts the dashboard fragment back in the
        // container.
        AppRun.waitFor(() -> shown(dashboard) instanceof FragmentDashboard);
        assertEquals(dashboard.getString(R.string.login), rowText(dashboard, 9));
    }

    /** The drawer of a dashboard that went away neither rebuilds on a later login nor fails its logout. */
    @Test
    public void aClosedDashboardsDrawerLetsGo() throws Exception {
        AppRun.start();
        // A second dashboard with its own controller, apart from the one AppRun.start returns, so
        // it can be destroyed on its own.
        ActivityController<ActivityDashboard> closed = Robolectric.buildActivity(ActivityDashboard.class).setup();
        ListView rows = closed.get().findViewById(R.id.nav_view);
        // Guest row count, compared after a login that happens once this dashboard is gone.
        int guestRows = rows.getAdapter().getCount();
        closed.pause().stop().destroy();
        AppRun.login("demo@example.com", "secret123");
        // Runs the main-looper work that the login posted, so any drawer rebuild has happened
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed dashboard's list keeps its guest rows, so the login did not rebuild it.
        assertEquals(guestRows, rows.getAdapter().getCount());

        ActivityController<ActivityDashboard> leaving = Robolectric.buildActivity(ActivityDashboard.class).setup();
        Session session = new Session(leaving.get());
        ListView leavingRows = leaving.get().findViewById(R.id.nav_view);
        // Clicks row 9 while logged in, which starts a logout; the row's view comes straight from
        // the adapter, with position and id both 9.
        leavingRows.performItemClick(leavingRows.getAdapter().getView(9, null, leavingRows), 9, 9);
        // The dashboard is destroyed right after the click; the wait below passes only if the
        // logout still completes.
        leaving.pause().stop().destroy();
        AppRun.waitFor(() -> !session.isLogin());
    }

    @Test
    public void myAccountShowsTheNameAndKeepsTheNotificationSwitch() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        Session session = new Session(dashboard);
        AppRun.login("demo@example.com", "secret123");
        drawerRow(dashboard, 4);
        View myAccount = shown(dashboard).getView();
        AppRun.waitFor(() -> "Demo Customer".equals(text(dashboard, R.id.textViewName)));
        SwitchCompat notifications = myAccount.findViewById(R.id.switchNotifications);
        // The notification switch starts checked after login.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The tap stores false under the "is_phone_notification" preference once the change is
        // done.
        AppRun.waitFor(() -> !session.getPrefBooleanValue("is_phone_notification"));

        // Reopening the account screen builds a new view, which must read the stored value rather
        // than a default.
        drawerRow(dashboard, 4);
        View again = shown(dashboard).getView();
        SwitchCompat reopened = again.findViewById(R.id.switchNotifications);
        assertFalse(reopened.isChecked());
        reopened.performClick();
        // Switching back stores true again.
        AppRun.waitFor(() -> session.getPrefBooleanValue("is_phone_notification"));
        assertTrue(reopened.isChecked());
    }

    @Test
    public void myAccountEndsItsLoadingWhenTheAccountOrTheTokenIsRefused() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        AppRun.login("demo@example.com", "secret123");
        // The server forgot the customer's token: the new one is a guest's, whose account it refuses.
        new Session(dashboard).setPrefValue(Session.TOKEN, "forgotten-token");
        drawerRow(dashboard, 4);
        View account = shown(dashboard).getView();
        // The server refuses the account request made with the guest token, and the refusal is
        // alerted.
        AppRun.waitFor(() -> "Warning: You must login or create an account first!".equals(AppRun.alertText()));
        // The shared progress dialog, added under the tag "progress", must be gone after the
        // failure.
        AppRun.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("progress") == null);
        // The loading shimmer stops too, so the screen does not look as if it is still loading.
        assertEquals(View.GONE, account.findViewById(R.id.shimmer_view_container).getVisibility());
        // With token replies refused, ApiClient's refresh gives up and the account call ends on
        // its 401; the shimmer must stop here as well.
        AppRun.refuseTokens(dashboard, true);
        try {
            drawerRow(dashboard, 4);
            View refused = shown(dashboard).getView();
            AppRun.waitFor(() -> refused.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        } finally {
            // Restored in finally so that a failed wait does not leave later tests with tokens
            // refused.
            AppRun.refuseTokens(dashboard, false);
        }
        AppRun.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag("progress") == null);
    }

    @Test
    public void editAccountInfoSavesToTheServer() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        // Registers Rana Haddad through the API, logs in, and returns the random email.
        String email = newCustomer(dashboard);
        drawerRow(dashboard, 4);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutMyInformation).performClick();
        ActivityEditAccountInfo edit = AppRun.follow(dashboard, ActivityEditAccountInfo.class);
        // The form is filled from the server's account info after the screen opens, so the test
        // waits for it.
        AppRun.waitFor(() -> "Rana".equals(text(edit, R.id.editTextFirstName)));
        assertEquals("Haddad", text(edit, R.id.editTextLastName));
        assertEquals(email, text(edit, R.id.editTextEmail));
        assertEquals("36005678", text(edit, R.id.mob_check_phone));

        // A blank last name is stopped on the form with an inline error.
        type(edit, R.id.editTextLastName, "");
        edit.findViewById(R.id.relativeLayoutSave).performClick();
        assertEquals("Please enter your last name", error(edit, R.id.textViewLastName));
        type(edit, R.id.editTextLastName, "Saleh");
        edit.findViewById(R.id.relativeLayoutSave).performClick();
        // Saving shows the success layout once the server accepts the change.
        AppRun.waitFor(() -> edit.findViewById(R.id.relativeLayoutSuccessFullMessage).getVisibility() == View.VISIBLE);
        ResponseGetAccountInfo account = account(edit);
        assertEquals("Saleh", account.getData().getLastname());
        // Country code and telephone come back unchanged, although only the last name was edited.
        assertEquals("+973", account.getData().getCountry_code());
        assertEquals("36005678", account.getData().getTelephone());
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        String email = newCustomer(dashboard);
        drawerRow(dashboard, 4);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutChangePass).performClick();
        ActivityChangePassword change = AppRun.follow(dashboard, ActivityChangePassword.class);
        type(change, R.id.editTextNewPassword, "newpass1");
        // Mismatched confirmation; this screen's wording differs from the register screen's.
        type(change, R.id.editTextConfirmPassword, "newpass2");
        change.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertEquals("Password and confirm password doesn't match", error(change, R.id.textViewConfirmPassword));
        type(change, R.id.editTextConfirmPassword, "newpass1");
        change.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> change.findViewById(R.id.relativeLayoutSuccessFull).getVisibility() == View.VISIBLE);

        // Logs out so both passwords can be tried as a guest.
        drawerRow(dashboard, 9);
        Session session = new Session(dashboard);
        AppRun.waitFor(() -> !session.isLogin());
        // The old password pass1234 now gets a success of 0 from the login call.
        assertEquals(0, (int) api(dashboard).loginUser(email, "pass1234").execute().body().getSuccess());
        AppRun.login(email, "newpass1");
        assertTrue(session.isLogin());
    }

    @Test
    public void addressBookAddsEditsAndRemoves() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        drawerRow(dashboard, 4);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutMyAddresses).performClick();
        // open keeps the controller, so pausing and resuming it later makes the list load again.
        ActivityController<ActivityAddressList> book = open(dashboard, ActivityAddressList.class);
        ActivityAddressList list = book.get();
        // A new customer has no addresses, so the empty state shows.
        AppRun.waitFor(() -> list.findViewById(R.id.relativeLayoutEmpty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.relativeLayoutAddNewAddress).performClick();
        ActivityAddNewAddress add = AppRun.follow(list, ActivityAddNewAddress.class);
        add.findViewById(R.id.relativeLayoutCountry).performClick();
        // Row 0 of the country list, shown below as Bahrain and stored as id 17.
        clickRow(add.findViewById(R.id.recyclerViewCountryList), 0);
        add.findViewById(R.id.buttonEndOption2).performClick();
        assertEquals("Bahrain", text(add, R.id.textViewCountry));
        add.findViewById(R.id.relativeLayoutZone).performClick();
        // Zone row 1; its label is kept to check that the edit screen shows the same zone.
        clickRow(add.findViewById(R.id.recyclerViewZoneList), 1);
        add.findViewById(R.id.buttonEndOption2).performClick();
        String zone = text(add, R.id.textViewZone);
        type(add, R.id.editTextNickName, "Office");
        type(add, R.id.editTextFlatNumber, "7");
        type(add, R.id.editTextRoad, "22");
        type(add, R.id.editTextBlock, "333");
        type(add, R.id.editTextCity, "Riffa");
        type(add, R.id.mob_check_phone, "36009876");
        // A blank building number is caught on the form before any request.
        add.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        assertEquals("Please enter building number", error(add, R.id.textViewBuilding));
        type(add, R.id.editTextBuilding, "88");
        add.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.waitFor(add::isFinishing);
        // Reads the saved address back from the server to check the ids the screen sent.
        AddressList saved = api(add).getAddress().execute().body().getData().getAddressList().get(0);
        assertEquals("17", saved.getCountry_id());
        assertEquals("290", saved.getZone_id());
        // An address picker opened for checkout, separate from the address book.
        ActivityAddressList picker = Robolectric.buildActivity(ActivityAddressList.class, new Intent().putExtra("isForCheckout", true)).setup().get();
        RecyclerView choices = picker.findViewById(R.id.recyclerViewAddressList);
        AppRun.waitFor(() -> choices.getAdapter().getItemCount() == 1);
        picker.findViewById(R.id.relativeLayoutSelect).performClick();
        // Select with nothing chosen alerts pleaseSelectAddress instead of going on.
        assertEquals(picker.getString(R.string.pleaseSelectAddress), AppRun.alertText());

        // A pause and resume make the book reload its addresses.
        book.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recyclerViewAddressList);
        AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        // Tapping a saved row opens the same add screen in edit mode, already filled in.
        ActivityAddNewAddress edit = AppRun.follow(list, ActivityAddNewAddress.class);
        assertEquals("88", text(edit, R.id.editTextBuilding));
        // The zone name is filled after the zone list loads, so the test waits for it.
        AppRun.waitFor(() -> zone.equals(text(edit, R.id.textViewZone)));
        // 65 characters pass the local blank check, but the server allows only 1 to 64, so its
        // message is alerted.
        type(edit, R.id.editTextBuilding, "9".repeat(65));
        edit.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.waitFor(() -> "Building must be between 1 and 64 characters!".equals(AppRun.alertText()));
        // A refused save leaves the zone list loaded.
        assertTrue(((RecyclerView) edit.findViewById(R.id.recyclerViewZoneList)).getAdapter().getItemCount() > 0);
        type(edit, R.id.editTextBuilding, "99");
        edit.findViewById(R.id.relativeLayoutLoginSubmit).performClick();
        AppRun.waitFor(edit::isFinishing);
        book.pause().resume();
        // The address line joins flat, building, road, block and city with ", " to give 7, 99, 22,
        // 333, Riffa.
        AppRun.waitFor(() -> rowText(rows, 0, R.id.textViewAddressOne).equals("7, 99, 22, 333, Riffa"));
        assertEquals("Office", rowText(rows, 0, R.id.textViewHome));

        clickRow(rows, 0);
        ActivityAddNewAddress remove = AppRun.follow(list, ActivityAddNewAddress.class);
        // Removing from the edit screen closes it, and the book then comes back empty.
        remove.findViewById(R.id.textViewRemoveThisAddress).performClick();
        AppRun.waitFor(remove::isFinishing);
        book.pause().resume();
        AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.relativeLayoutEmpty).getVisibility());
    }

    @Test
    public void ordersListDetailAndReorder() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        ApiInterface api = api(dashboard);
        // Sets up an order through the API alone: an address, which must succeed with 1, then
        // shipping, cart, payment and confirm.
        assertEquals(1, (int) api.addAddress("36009876", "+973", "Office", "7", "22", "88", "333", "", "Riffa", "17", "289", "1")
                .execute().body().getSuccess());
        api.selectShippingAddress(api.getAddress().execute().body().getData().getAddressList().get(0).getAddressId()).execute();
        api.addToCart("305", "2").execute();
        // The last argument, "Ring twice", is checked later as the delivery message.
        api.setPaymentMethod("cod", "1", "Ring twice").execute();
        ResponseOrderConfirm confirm = api.getOrderConfirm("android", "35").execute().body();
        // The list row and the reorder message must both show this id.
        String orderId = confirm.getData().getOrderId();

        // Row 5 opens the order list in the dashboard.
        drawerRow(dashboard, 5);
        RecyclerView orders = shown(dashboard).getView().findViewById(R.id.recyclerViewOrderList);
        AppRun.waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // The row's label may carry a prefix, so only the ending #id is checked.
        assertTrue(rowText(orders, 0, R.id.textViewOrderNumber).endsWith("#" + orderId));
        assertEquals("Pending", rowText(orders, 0, R.id.textViewStatusDetail));
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativeOrderDataLayout).performClick();
        ActivityOrderDetail detail = AppRun.follow(dashboard, ActivityOrderDetail.class);
        // The detail layout shows once the order details arrive.
        AppRun.waitFor(() -> detail.findViewById(R.id.layoutOrderDetails).getVisibility() == View.VISIBLE);
        assertEquals("Pending", text(detail, R.id.textViewEditStatus));
        assertEquals("Cash On Delivery", text(detail, R.id.textViewPaymentInfo));
        assertEquals("1", text(detail, R.id.textViewItemNumber));
        assertEquals("BHD 9.500", text(detail, R.id.textViewTotalPrice));
        assertTrue(text(detail, R.id.textViewDeliveryAddress).contains("Office"));
        assertEquals("Ring twice", text(detail, R.id.textViewDeliveryMsg));
        RecyclerView items = detail.findViewById(R.id.recyclerViewOrderItem);
        // One item row for the one product ordered, whatever its quantity.
        AppRun.waitFor(() -> items.getChildCount() == 1);
        assertTrue(AppStart.texts(items).contains("Brightline LED Bulb"));

        // Both taps are needed before the server's reorder message shows.
        detail.findViewById(R.id.relativeLayoutReOrder).performClick();
        detail.findViewById(R.id.relativeLayoutAddToBasket).performClick();
        AppRun.waitFor(() -> ("Success: The products of order #" + orderId + " have been added to your cart!").equals(AppRun.alertText()));
        // The cart reports a total product count of 2, the quantity the order had.
        assertEquals(2, (int) api.getCart().execute().body().getData().getTotalProductCount());

        drawerRow(dashboard, 4);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutMyOrderList).performClick();
        // The same list also opens as its own activity from the account screen.
        ActivityOrderList fromAccount = AppRun.follow(dashboard, ActivityOrderList.class);
        RecyclerView accountOrders = fromAccount.findViewById(R.id.recyclerViewOrderList);
        AppRun.waitFor(() -> accountOrders.getAdapter().getItemCount() == 1);
        // While the port is closed, the order list built next gets a failed request; the server is
        // back right after setup.
        AppRun.closedPort();
        ActivityOrderList failed = Robolectric.buildActivity(ActivityOrderList.class).setup().get();
        AppRun.server();
        // A failed load shows the no-data layout and stops the shimmer.
        AppRun.waitFor(() -> failed.findViewById(R.id.relativeLayoutNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void ordersOpenedOfflineLoadWhenTheScreenComesBack() throws Exception {
        // Built through the splash, so the controller can pause and resume the dashboard.
        ActivityController<ActivityDashboard> dashboard = dashboard();
        AppRun.login("demo@example.com", "secret123");
        AppRun.closedPort();
        // The first load fails with the port closed and shows no data.
        View failed = drawerRow(dashboard.get(), 5).getView();
        AppRun.waitFor(() -> failed.findViewById(R.id.relativeLayoutNoData).getVisibility() == View.VISIBLE);
        AppRun.server();
        // With the network reported down, the orders screen opened next cannot load at all.
        AppRun.network(dashboard.get(), false);
        drawerRow(dashboard.get(), 5);
        View orders = shown(dashboard.get()).getView();
        AppRun.network(dashboard.get(), true);
        // With the network back, a pause and resume must make the screen load instead of staying
        // in its offline state.
        dashboard.pause().resume();
        AppRun.waitFor(() -> orders.findViewById(R.id.relativeLayoutNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void loginOptionsFromTheCartOpenTheCartOnceThenTheAccount() throws Exception {
        ActivityController<ActivityDashboard> dashboard = dashboard();
        AppRun.login("demo@example.com", "secret123");
        // As the cart screen leaves them: closed with its close icon, then its login alert's OK.
        Session session = new Session(dashboard.get());
        session.setPrefValue("isFromCartView", "1");
        session.setPrefValue("isFromCart", true);
        // The first resume sees both flags and opens the cart screen.
        dashboard.pause().resume();
        // Idling the main looper runs the work posted during resume before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityCartView.class.getName(), shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());
        // A second resume starts nothing because the flags were used up, and the account screen is
        // shown.
        dashboard.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dashboard.get()).getNextStartedActivity());
        assertTrue(shown(dashboard.get()) instanceof FragmentMyAccount);
    }

    @Test
    public void storedTokenTheServerForgotIsReplacedAndTheHomeLoads() throws Exception {
        Session session = new Session(RuntimeEnvironment.getApplication());
        // Set before the app starts, so the first requests carry a token the server no longer
        // knows.
        session.setPrefValue(Session.TOKEN, "forgotten-token");
        ActivityDashboard dashboard = AppRun.start();
        RecyclerView categories = dashboard.findViewById(R.id.recyclerViewCategories);
        // Categories loading proves that a 401 was answered with a new token and the request was
        // retried.
        AppRun.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        assertNotEquals("forgotten-token", session.getPrefValue(Session.TOKEN));
        // The refresh succeeded, so ApiClient stored false under ISTOKENEXPIRED.
        assertFalse(session.isTokenExpired());
    }

    @Test
    public void refusedTokenRefreshMakesTheDashboardOpenLogin() throws Exception {
        // Token replies are refused from the start, so the refresh fails for both the splash and
        // the dashboard.
        AppRun.refuseTokens(RuntimeEnvironment.getApplication(), true);
        try {
            Session session = new Session(RuntimeEnvironment.getApplication());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppRun.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            ActivityController<ActivityDashboard> dashboard = open(splash, ActivityDashboard.class);
            // A failed refresh makes ApiClient store true under ISTOKENEXPIRED.
            AppRun.waitFor(session::isTokenExpired);
            // On resume the dashboard reads that flag and opens the login options.
            dashboard.pause().resume();
            assertEquals(ActivityLoginOptions.class.getName(),
                    shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppRun.refuseTokens(RuntimeEnvironment.getApplication(), false);
        }
    }

    @Test
    public void orderDetailRowReusedForAProductWithoutOptionsHidesTheOptions() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        ApiInterface api = api(dashboard);
        api.addAddress("36009876", "+973", "Office", "7", "22", "88", "333", "", "Riffa", "17", "289", "1").execute();
        api.selectShippingAddress(api.getAddress().execute().body().getData().getAddressList().get(0).getAddressId()).execute();
        // Adds a product with a chosen option as a raw JSON body, passing the stored token
        // explicitly.
        api.addToNewCart(new Session(dashboard).getToken(), "{\"product_id\":\"105\",\"quantity\":\"1\",\"option\":{\"13\":131}}").execute();
        // A second product with no options, so the detail shows one row with options and one
        // without.
        api.addToCart("305", "1").execute();
        api.setPaymentMethod("cod", "1", "").execute();
        String orderId = api.getOrderConfirm("android", "35").execute().body().getData().getOrderId();
        ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class,
                new Intent(dashboard, ActivityOrderDetail.class).putExtra("Order_id", orderId)).setup().get();
        RecyclerView items = detail.findViewById(R.id.recyclerViewOrderItem);
        // The first row's option text appears once the items have loaded.
        AppRun.waitFor(() -> AppStart.texts(items).contains("Color: Black"));
        // Row 1 is rebound through AppRun.rebound, and the product without options must hide the
        // options text.
        assertEquals(View.GONE, AppRun.rebound(items, 1).findViewById(R.id.textViewProductOption).getVisibility());
    }

    @Test
    public void wishlistCellReusedKeepsItsOfferAndAnAddToCartRefusedIsShown() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        // Two wished products, so the list has rows 0 and 1.
        api(dashboard).addToWishList("101").execute();
        api(dashboard).addToWishList("102").execute();
        drawerRow(dashboard, 4);
        shown(dashboard).getView().findViewById(R.id.relativeLayoutFavourites).performClick();
        RecyclerView list = AppRun.follow(dashboard, ActivityWishlist.class).findViewById(R.id.recyclerViewFavouriteProductList);
        // Binds row 1 first and then row 0 again, to check that the offer price survives a bind of
        // the other product.
        AppRun.rebound(list, 1);
        assertEquals(View.VISIBLE, AppRun.rebound(list, 0).findViewById(R.id.textViewPriceOffer).getVisibility());
        // Row 1's add-to-cart, which the server refuses as out of stock.
        View add = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relativeLayoutAddToCart);
        add.performClick();
        AppRun.waitFor(() -> "Aurora X1 Lite is out of stock!".equals(AppRun.alertText()));
        // The button's own spinner is hidden again after the refusal.
        assertEquals(View.GONE, add.findViewById(R.id.progress_bar_addToCart).getVisibility());
    }

    @Test
    public void relatedProductRequestsRefusedForTheSessionAreShownOrDropped() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        // Product 106 is wished first, so a related row can show the wish mark once loaded.
        api(dashboard).addToWishList("106").execute();
        ActivityProductDetail page = Robolectric.buildActivity(ActivityProductDetail.class,
                new Intent(dashboard, ActivityProductDetail.class).putExtra("product_id", "101")).setup().get();
        RecyclerView related = page.findViewById(R.id.recyclerViewExploreMore);
        AppRun.waitFor(() -> related.findViewHolderForAdapterPosition(1) != null
                && related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewWishList).isSelected());
        View buds = related.findViewHolderForAdapterPosition(1).itemView;
        // From here the session's token is refused, so both the cart tap and the wish tap fail.
        AppRun.refuseTokens(page, true);
        try {
            buds.findViewById(R.id.relativeLayoutAddToCart).performClick();
            buds.findViewById(R.id.imageViewWishList).performClick();
            // One of the two failures is alerted with the generic failure text.
            AppRun.waitFor(() -> page.getString(R.string.failMessage).equals(AppRun.alertText()));
            long end = System.currentTimeMillis() + 1000;
            // Waits a further second so the other reply can arrive while tokens are still refused;
            // the test only needs nothing to break.
            AppRun.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            AppRun.refuseTokens(page, false);
        }
    }

    // ---- helpers ----

    /** The dashboard the splash opens, with its controller to pause and resume it. */
    private static ActivityController<ActivityDashboard> dashboard() {
        // Points the app at the live server before the splash runs.
        AppRun.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash has moved on once it queues its next activity.
        AppRun.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return open(splash, ActivityDashboard.class);
    }

    /** Registers a fresh customer (Rana Haddad, +973 36005678, pass1234) and logs in as them through the login screen. */
    private static String newCustomer(Activity screen) throws Exception {
        String email = uniqueEmail();
        // Creates the account straight through the API with names, email, phone, the password
        // twice and the dialling code; a success of 1 means created.
        assertEquals(1, (int) api(screen).createAccount("Rana", "Haddad", email, "36005678", "pass1234", "pass1234", "+973")
                .execute().body().getSuccess());
        AppRun.login(email, "pass1234");
        return email;
    }

    private static String uniqueEmail() {
        return "c" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }


    private static String rowText(ActivityDashboard dashboard, int row) {
        ListView list = dashboard.findViewById(R.id.nav_view);
        // The adapter builds the row fresh with no recycled view, so the title reflects the
        // drawer's current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textViewTitle)).getText().toString();
    }

    private static void clickRow(RecyclerView rows, int position) {
        // Rows exist only after the data arrives and a layout pass has run, so the click waits for
        // the holder.
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        // Gives "" while the row is not laid out, so polling conditions can call it early without
        // a NullPointerException.
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static Fragment shown(ActivityDashboard dashboard) {
        // The fragment now in the dashboard's container, where drawer rows place their screens.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }


    /** The account the app's stored token is logged in to, as the server has it. */
    private static ResponseGetAccountInfo account(Activity screen) throws Exception {
        // With a guest token the server answers a success of 0, which the logout tests rely on.
        return api(screen).getAccontInfo().execute().body();
    }

    /** The API as the app calls it, with its stored token. */
    private static ApiInterface api(Activity screen) {
        MyServiceHolder holder = new MyServiceHolder();
        // Set after create because the refresh reads the service from the holder; the bearer is
        // the token stored now and stays fixed for this client.
        holder.set(ApiClient.getNewAuthorizedClient(screen, new Session(screen).getToken(), holder).create(ApiInterface.class));
        return holder.get();
    }
}
