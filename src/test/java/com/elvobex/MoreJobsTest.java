/*
 * End-to-end Robolectric tests for the gift voucher, invite-a-friend, code offers, settings and
 * push notification features. Each test starts the app through the static AppRun helpers and
 * reaches a screen by clicking real views, mostly via drawer rows or dashboard icons. It then
 * checks the resulting views, dialogs, started intents, clipboard or notifications. Most network
 * results arrive asynchronously, so the tests poll with AppRun.waitFor instead of asserting
 * straight after a click. Several tests check the server's state or its replies through
 * AppRun.server() and AppRun.alertText().
 */
package com.elvobex;

import static com.elvobex.AppRun.drawerRow;
import static com.elvobex.AppRun.error;
import static com.elvobex.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.firebase.MyFirebaseMessagingService;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.Session;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 33-37: gift voucher purchase, invite a friend, code offers, settings, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {



    /**
     * Drives the voucher purchase from drawer row 6 to the cart. The first click on the proceed
     * view only raises the login alert, so the same view is clicked again after logging in.
     */
    @Test
    public void giftVoucherBoughtIsACartLine() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View proceed = drawerRow(dashboard, 6).getView().findViewById(R.id.relativeLayoutSelectAndProceed);
        proceed.performClick();
        assertEquals("You must login or create an account to continue", AppRun.alertText());
        AppRun.login("demo@example.com", "secret123");
        proceed.performClick();
        ActivityGiftVoucherForm form = AppRun.follow(dashboard, ActivityGiftVoucherForm.class);
        type(form, R.id.editTextPhoneNumber, "36001234");
        type(form, R.id.editTextRecipientName, "Sara");
        type(form, R.id.editTextRecipientEmail, "sara@example.com");
        type(form, R.id.editTextMessage, "Happy birthday");
        form.findViewById(R.id.buttonPickVoucher).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        RecyclerView rows = amounts.findViewById(R.id.recyclerViewAmount);
        // The amount rows are filled asynchronously, so the test waits until at least three exist
        // before clicking the third one (index 2). That row is expected to fill the pick field
        // with 30.
        AppRun.waitFor(() -> rows.getChildCount() > 2);
        rows.getChildAt(2).performClick();
        amounts.findViewById(R.id.relativeLayoutOk).performClick();
        assertEquals("30", ((EditText) form.findViewById(R.id.editTextPickVoucher)).getText().toString());
        // Submitting while the recipient phone is empty must show the field error and start
        // nothing, so validation stops the form before any request or navigation.
        form.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertEquals("Please enter recipient phone number", error(form, R.id.textViewRecipientPhoneNumber));
        assertNull(shadowOf(form).peekNextStartedActivity());
        type(form, R.id.editTextRecipientPhoneNumber, "36005678");
        form.findViewById(R.id.relativeLayoutSubmit).performClick();
        // A valid submit opens the cart only after an asynchronous step, so the test waits for the
        // started intent before following it.
        AppRun.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ActivityCartView cart = AppRun.follow(form, ActivityCartView.class);
        // The cart is expected to show its success banner for a cart opened straight after a
        // voucher purchase.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.relativeLayoutSuccessFull).getVisibility());
        RecyclerView vouchers = cart.findViewById(R.id.recyclerViewCartVoucher);
        // The voucher list is filled after the cart opens, so the screen text is read only once
        // its adapter reports at least one item.
        AppRun.waitFor(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getItemCount() > 0);
        String screen = AppStart.texts(cart.getWindow().getDecorView());
        // The expected text joins the recipient line, the item label and the amount with line
        // breaks. It therefore relies on the order in which AppStart.texts collects the views, and
        // on the amount being shown with three decimals.
        assertTrue(screen, screen.contains("To: Sara\nGift voucher\nBHD 30.000"));
    }

    /**
     * Opens the invite screen from the dashboard's gift icon, passes the login gate as in the
     * voucher test, then submits once with a bad sender address and once with a good one.
     */
    @Test
    public void friendInvited() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        dashboard.findViewById(R.id.imageViewGift).performClick();
        ActivityInviteFriend invite = AppRun.follow(dashboard, ActivityInviteFriend.class);
        invite.findViewById(R.id.relativeLayoutShareInvite).performClick();
        assertEquals("You must login or create an account to continue", AppRun.alertText());
        AppRun.login("demo@example.com", "secret123");
        invite.findViewById(R.id.relativeLayoutShareInvite).performClick();
        ActivityInviteFriendForm form = AppRun.follow(invite, ActivityInviteFriendForm.class);
        type(form, R.id.editTextFriendsName, "Omar");
        // The nanoTime suffix gives the friend a different address on every run, so a repeat run
        // does not invite an address that was already used.
        type(form, R.id.editTextFriendsEmail, "omar" + System.nanoTime() + "@example.com");
        type(form, R.id.editTextFriendsAddMessage, "Try this shop");
        // An address without a dot after the @ fails the form's email check, which is expected to
        // set the error text under the field.
        type(form, R.id.editTextEmail, "demo@example");
        form.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertEquals("Please enter a valid email address", error(form, R.id.textViewEmail));
        // The latest dialog is recorded before the valid submit. The wait below can then tell the
        // new thank-you alert apart from any alert shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        type(form, R.id.editTextEmail, "demo@example.com");
        form.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && AppRun.alertText() != null);
        assertEquals("Thank you! We have sent it to your friend.", AppRun.alertText());
    }

    /**
     * Checks the coupon list on drawer row 7, copying a code by long press, and the copy banner
     * that follows.
     */
    @Test
    public void codeOffersListAndCopy() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View page = drawerRow(dashboard, 7).getView();
        RecyclerView coupons = page.findViewById(R.id.recyclerViewCouponList);
        AppRun.waitFor(() -> coupons.getChildCount() > 0);
        String screen = AppStart.texts(page);
        // The count check expects exactly four coupons from the test server, so adding a coupon
        // there breaks this assertion.
        assertEquals(4, coupons.getAdapter().getItemCount());
        assertTrue(screen, screen.contains("10%\nSAVE10") && screen.contains("Applies to:\nElectronics"));
        // A long press on the first row is expected to put that row's code on the system
        // clipboard, which is then read back and compared with the row's code view.
        coupons.getChildAt(0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getText().toString();
        assertEquals(code, ((TextView) coupons.getChildAt(0).findViewById(R.id.textViewCode)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayoutCopyCoupon).getVisibility());
        assertTrue(AppStart.texts(page.findViewById(R.id.relativeLayoutCopyCoupon)).contains(code));
        // Both checks inspect rows fetched again through AppRun.rebound: the second row must show
        // its textViewSimple view, and the first row's category text must be empty.
        assertEquals(View.VISIBLE, AppRun.rebound(coupons, 1).findViewById(R.id.textViewSimple).getVisibility());
        assertEquals("", ((TextView) AppRun.rebound(coupons, 0).findViewById(R.id.textViewCategories)).getText().toString());
    }

    /**
     * Turns token refusal on and then opens the coupon page. The only check is the wait itself:
     * the shimmer placeholder must end up GONE even though no list arrives.
     */
    @Test
    public void codeOffersStopLoadingWhenTheTokenIsRefused() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        AppRun.refuseTokens(dashboard, true);
        try {
            View page = drawerRow(dashboard, 7).getView();
            AppRun.waitFor(() -> page.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        } finally {
            // Refusal is switched off in finally so that a failed wait does not leave later tests
            // in the same process without tokens.
            AppRun.refuseTokens(dashboard, false);
        }
    }

    /**
     * Checks the settings page's version label, the seven external links and the email action.
     */
    @Test
    public void settingsLinksOpenAndVersionShows() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View page = drawerRow(dashboard, 8).getView();
        assertEquals("1.0.14", ((TextView) page.findViewById(R.id.appVersion)).getText().toString());
        int[] links = {R.id.relativeLayoutAboutUs, R.id.relativeLayoutFAQ, R.id.relativeLayoutMyPrivacyPolicy,
                R.id.relativeLayoutTermsCondition, R.id.relativeLayoutOurLocation, R.id.relativeLayoutFacebook, R.id.relativeLayoutInstagram};
        List<String> opened = new ArrayList<>();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each pass sees
        // only the intent started by its own click. A click that starts nothing gives null, and
        // the getAction call then fails the test.
        for (int link : links) {
            page.findViewById(link).performClick();
            Intent view = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            opened.add(view.getDataString());
        }
        // The URLs are compared as an ordered list, so their order must match the order of the
        // links array above.
        assertEquals(Arrays.asList("https://www.shop.example/about-us", "https://www.shop.example/faq",
                "https://www.shop.example/privacy-policy", "https://www.shop.example/Terms-and-conditions",
                "https://www.shop.example/our-locations", "https://www.facebook.com/shopexample/",
                "https://www.instagram.com/shopexample/"), opened);
        // The mail action is expected as ACTION_SENDTO with a bare mailto: URI and the recipient
        // passed in EXTRA_EMAIL.
        page.findViewById(R.id.relativeLayoutEmailUs).performClick();
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("info@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Checks that a new FCM token is registered with the server under the session token, and that
     * notification messages are shown with a tap intent to the dashboard.
     */
    @Test
    public void pushTokenRegistersAndMessageShows() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        Session session = new Session(dashboard);
        // My account was never opened, so the notification switch was never written.
        assertFalse(session.checkSessionKeyExist(Session.IS_PHONE_NOTIFICATION));
        // create() runs the service's onCreate, so the instance can be called directly like a
        // running messaging service.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("fcm-token-1");
        // Registration is sent in the background, so the test polls the server's device record,
        // looked up by the stored session token, before comparing it.
        AppRun.waitFor(() -> AppRun.server().device(session.getPrefValue(Session.TOKEN)) != null);
        assertEquals("android:fcm-token-1 1", AppRun.server().device(session.getPrefValue(Session.TOKEN)));

        // In Firebase's RemoteMessage, data under gcm.notification keys with the e flag set to 1
        // is read as a notification payload. This is how the test builds a notification message
        // without sending a real push.
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm.googleapis.com")
                .addData("gcm.notification.e", "1")
                .addData("gcm.notification.title", "Sale").addData("gcm.notification.body", "Half price today").build());
        NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted for the first message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        // Android 12+ refuses a PendingIntent without a mutability flag; Robolectric does not check it.
        assertTrue(shadowOf(shown.contentIntent).isImmutable() && shadowOf(shown.contentIntent).isActivity());
        // The saved intent behind the PendingIntent is expected to open ActivityDashboard when the
        // notification is tapped.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityDashboard.class.getName(), tap.getComponent().getClassName());
        // A data-only message shows nothing; the next notification goes to the same channel.
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("order", "7").build());
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm.googleapis.com")
                .addData("gcm.notification.e", "1").addData("gcm.notification.title", "New in").build());
        // Robolectric keeps channels by id, so re-creating a channel with the same id still gives
        // a count of 1.
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
    }

    /** The forms show the server's refusals: referring oneself, a voucher with no amount picked. */
    @Test
    public void serverRefusalsAreShown() throws Exception {
        // AppRun.start runs first so that a session exists before logging in; the forms are then
        // built directly instead of being reached through the dashboard.
        AppRun.start();
        AppRun.login("demo@example.com", "secret123");
        ActivityInviteFriendForm invite = Robolectric.buildActivity(ActivityInviteFriendForm.class).setup().get();
        type(invite, R.id.editTextFriendsName, "Demo");
        // The friend's address is the logged-in account's own address, which the server rejects;
        // its message arrives in the alert wrapped in brackets.
        type(invite, R.id.editTextFriendsEmail, "demo@example.com");
        type(invite, R.id.editTextFriendsAddMessage, "Join");
        invite.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> AppRun.alertText() != null);
        assertEquals("[You can not refer yourself!]", AppRun.alertText());
        // The voucher form is submitted with every text field filled but no amount picked, so the
        // refusal comes from the server and not from the form's own checks.
        ActivityGiftVoucherForm voucher = Robolectric.buildActivity(ActivityGiftVoucherForm.class).setup().get();
        type(voucher, R.id.editTextPhoneNumber, "36001234");
        type(voucher, R.id.editTextRecipientName, "Sara");
        type(voucher, R.id.editTextRecipientEmail, "sara@example.com");
        type(voucher, R.id.editTextRecipientPhoneNumber, "36005678");
        type(voucher, R.id.editTextMessage, "Hi");
        voucher.findViewById(R.id.relativeLayoutSubmit).performClick();
        // String.valueOf turns a missing alert into the text null, so the check does not throw
        // while no alert exists. Matching on the word Amount also skips the self-referral alert
        // that may still be the latest one.
        AppRun.waitFor(() -> String.valueOf(AppRun.alertText()).contains("Amount"));
        assertEquals("[Amount must be between BHD 1.000 and BHD 1000.000!]", AppRun.alertText());
        // After the refusal, no cart or other activity may have been started.
        assertNull(shadowOf(voucher).peekNextStartedActivity());
    }

    /** FcmUtils sends nothing while no session token is stored (a new install before the splash's token). */
    @Test
    public void newTokenBeforeAnySessionTokenSendsNothing() {
        // Prepares the test server without AppRun.start, so the splash never runs and no session
        // token is stored when the service gets its token.
        AppRun.server();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-early");
        // Nothing should happen, so there is no event to wait for; the test waits one fixed second
        // instead.
        long until = System.currentTimeMillis() + 1000;
        AppRun.waitFor(() -> System.currentTimeMillis() > until);
        // The only check is that no toast appeared during that second.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
