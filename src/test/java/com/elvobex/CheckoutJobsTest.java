/*
 * Drives the cart, basket, delivery address, checkout and payment screens under Robolectric, with
 * each test registering a fresh customer, filling the cart through the API and then tapping
 * through real views. newCustomer and addToCart set up the server state, and cartWith and checkout
 * walk from the dashboard through the delivery screen. tap, waitShown and payNow act on the
 * screens and poll them until the server's answers show. Screens the test comes back to are built
 * through open, so their ActivityController can pause and resume them to make them reload. Every
 * asserted total is built from the server's prices, such as four bulbs at BHD 4.750 making BHD
 * 19.000.
 */
package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterFragmentCartItemList;
import com.elvobex.fragments.FragmentCartView;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.CartView.Data;
import com.elvobex.utility.Session;
import com.elvobex.utility.SessionCheckout;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Jobs 15-23 (cart, delivery address, checkout, coupon, gift voucher, order message, cash on
 * delivery, card, web payment) through the app's screens against the store server in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    /**
     * Counts registrations across all tests in the run so that each generated email differs, even
     * within the same nanosecond.
     */
    private static int customers;

    /**
     * Starting prices: 305 is the bulb at 4.750 and 304 the clock at 9.500, so 106 must cost
     * 18.750 for the total to be 9.500 + 9.500 + 18.750 = 37.750.
     */
    @Test
    public void cartScreenChangesQuantitiesRemovesLinesAndClears() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        addToCart(dashboard, "305", "2", "304", "1", "106", "1");
        dashboard.findViewById(R.id.imageViewEndOptionTransparent).performClick();
        ActivityCartView cart = AppRun.follow(dashboard, ActivityCartView.class);
        waitShown(cart, "Brightline LED Bulb (4 pack)\nBHD 4.750\n2\n", "Total\nBHD 37.750");
        RecyclerView lines = cart.findViewById(R.id.recyclerViewCartItem);
        // Plus on row 0 takes the bulbs from 2 to 3, so the total becomes 14.250 + 9.500 + 18.750
        // = 42.500.
        tap(lines, 0, R.id.imageViewItemPlus);
        waitShown(cart, "Total\nBHD 42.500");
        // Minus on the clock's single unit removes the whole line, so the total drops by 9.500 to
        // 33.000 and its name leaves the screen.
        tap(lines, 1, R.id.imageViewItemMinus);
        waitShown(cart, "Total\nBHD 33.000");
        assertFalse(screen(cart).contains("Cedar Wall Clock"));
        // Row 1 now holds product 106 because the clock row has gone, and deleting it leaves only
        // the three bulbs at 14.250.
        tap(lines, 1, R.id.imageViewDelete);
        waitShown(cart, "Total\nBHD 14.250");
        // This clear runs between closedPort and server, so it fails. The wait then requires the
        // one remaining row back and the empty layout hidden, meaning a failed clear puts the cart
        // back on screen.
        AppRun.closedPort();
        cart.findViewById(R.id.textViewClear).performClick();
        AppRun.server();
        AppRun.waitFor(() -> lines.getAdapter().getItemCount() == 1 && !cart.findViewById(R.id.relativeLayoutEmpty).isShown());
        cart.findViewById(R.id.textViewClear).performClick();
        assertTrue(cart.findViewById(R.id.relativeLayoutEmpty).isShown());
        // The screen empties itself before the server answers: wait for the server's cart.
        AppRun.waitFor(() -> {
            try {
                return api(cart).getCart().execute().body().getData() == null;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, lines.getAdapter().getItemCount());
    }

    @Test
    public void basketFromDrawerChangesQuantityAndProceedsToDeliveryAddress() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        addToCart(dashboard, "305", "1", "304", "2");
        FragmentCartView basket = basket(dashboard);
        View root = basket.getView();
        waitShown(root, "Cedar Wall Clock\nBHD 9.500\n2\n", "Total\nBHD 23.750");
        RecyclerView lines = root.findViewById(R.id.recyclerViewCartItem);
        tap(lines, 1, R.id.imageViewItemMinus);
        waitShown(root, "Total\nBHD 14.250");
        tap(lines, 0, R.id.imageViewDelete);
        waitShown(root, "Total\nBHD 9.500");
        root.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        Intent next = shadowOf(dashboard).peekNextStartedActivity();
        assertEquals(1, (int) ((Data) next.getSerializableExtra("cart")).getTotalProductCount());
        AppRun.follow(dashboard, ActivityDeliveryOptionAddress.class);
    }

    @Test
    public void deliveryAddressMustBeChosenAndOpensCheckoutWithIt() throws Exception {
        ActivityCartView cart = cartWith("305", "1");
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        ActivityController<ActivityDeliveryOptionAddress> controller = open(cart, ActivityDeliveryOptionAddress.class);
        ActivityDeliveryOptionAddress delivery = controller.get();
        waitShown(delivery, "Home\nBahrain");
        System.setProperty("elvobex.baseUrl", AppRun.server().baseUrl() + "gone/");
        controller.pause().resume();
        AppRun.waitFor(() -> !screen(delivery).contains("Home\nBahrain"));
        AppRun.server();
        controller.pause().resume();
        waitShown(delivery, "Home\nBahrain");
        delivery.findViewById(R.id.relativeLayoutNext).performClick();
        assertEquals(delivery.getString(R.string.pleaseSelectAddress), AppRun.alertText());
        assertNull(shadowOf(delivery).peekNextStartedActivity());
        tap(delivery.findViewById(R.id.recyclerViewShippingAddress), 0, 0);
        delivery.findViewById(R.id.relativeLayoutNext).performClick();
        ActivityCheckout checkout = AppRun.follow(delivery, ActivityCheckout.class);
        waitShown(checkout, "Home\nFlat 1, Building 3\nRoad 2, Block 4\nCapital Governorate, Bahrain");
    }

    @Test
    public void checkoutSelectsTheAddressListsMethodsAndItemsAndWantsTheTermsAgreed() throws Exception {
        ActivityCheckout checkout = checkout(cartWith("305", "2")).get();
        waitShown(checkout, "Cash On Delivery\nCredit / Debit Card\nBenefit Pay\n", "Brightline LED Bulb (4 pack)", "Total\nBHD 9.500");
        assertEquals("BHD 9.500", ((TextView) checkout.findViewById(R.id.textViewTotalPrice)).getText().toString());
        // Checkout must have told the server which address is chosen: the id it holds has to match
        // the shipping address that the store route reports for this session.
        assertEquals(checkout.chosenAddress.getAddressId(), serverJson(checkout, "rest/shipping_address/shippingaddress").getAsJsonObject("data").get("address_id").getAsString());
        // Pay Now before the terms are ticked only flashes the agree-terms panel. The panel hides
        // again, and the empty order list shows that nothing was placed.
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        assertTrue(checkout.findViewById(R.id.relativeLayoutAgreeTerms).isShown());
        AppRun.waitFor(() -> !checkout.findViewById(R.id.relativeLayoutAgreeTerms).isShown());
        assertNull(api(checkout).getOrderList("10", "1").execute().body().getData());
    }

    /**
     * Four bulbs give 19.000. SAVE10 takes 10% (1.900) off, leaving 17.100, and removing it
     * restores 19.000.
     */
    @Test
    public void couponChangesTheTotalsAndAddedRemovesIt() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "4"));
        ActivityCheckout checkout = controller.get();
        waitShown(checkout, "Total\nBHD 19.000");
        checkout.findViewById(R.id.textViewAddCouponCode).performClick();
        ActivityCheckoutAddCoupon coupon = AppRun.follow(checkout, ActivityCheckoutAddCoupon.class);
        // Submitting an empty field must be refused locally with an alert, before any request is
        // made.
        coupon.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertEquals("Please enter coupon", AppRun.alertText());
        ((EditText) coupon.findViewById(R.id.editTextCoupon)).setText("NOPE");
        coupon.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> "Warning: Coupon is either invalid, expired or reached its usage limit!".equals(AppRun.alertText()));
        ((EditText) coupon.findViewById(R.id.editTextCoupon)).setText("SAVE10");
        coupon.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> "Coupon code applied successfully!".equals(AppRun.alertText()));
        // Only after the success dialog's OK is tapped does the coupon screen finish. The checkout
        // is then paused and resumed so that it reloads the totals with the coupon.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewOk).performClick();
        assertTrue(coupon.isFinishing());
        controller.pause().resume();
        waitShown(checkout, "Coupon (SAVE10)\n-BHD 1.900\nTotal\nBHD 17.100", "ADDED");
        // Removal runs between closedPort and server, so it fails. The ADDED control must come
        // back and no "progress" fragment may be left after the main looper idles.
        AppRun.closedPort();
        checkout.findViewById(R.id.textViewAddCouponCodeAdded).performClick();
        AppRun.server();
        AppRun.waitFor(() -> checkout.findViewById(R.id.textViewAddCouponCodeAdded).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checkout.getSupportFragmentManager().findFragmentByTag("progress"));
        checkout.findViewById(R.id.textViewAddCouponCodeAdded).performClick();
        AppRun.waitFor(() -> !screen(checkout).contains("SAVE10"));
        waitShown(checkout, "Total\nBHD 19.000");
        // The coupon screen closed before the server's answer shows no dialog.
        checkout.findViewById(R.id.textViewAddCouponCode).performClick();
        ActivityCheckoutAddCoupon closed = AppRun.follow(checkout, ActivityCheckoutAddCoupon.class);
        ((EditText) closed.findViewById(R.id.editTextCoupon)).setText("SAVE10");
        closed.findViewById(R.id.relativeLayoutSubmit).performClick();
        // The coupon screen closes while its request is still in flight. The test waits for the
        // shared booking-refresh flag, then checks that no success alert reached the user.
        closed.findViewById(R.id.imageViewClose).performClick();
        AppRun.waitFor(() -> SessionCheckout.getBookingShouldRefreshShared(closed));
        assertNotEquals("Coupon code applied successfully!", AppRun.alertText());
    }

    /**
     * GIFT10 takes a flat 10.000 off four bulbs at 19.000, giving 9.000. The invalid code must
     * first show the server's warning as an alert.
     */
    @Test
    public void giftVoucherCodeIsAppliedAndChangesTheTotals() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "4"));
        ActivityCheckout checkout = controller.get();
        checkout.findViewById(R.id.textViewAddGiftVoucher).performClick();
        ActivityApplyGiftVoucher voucher = AppRun.follow(checkout, ActivityApplyGiftVoucher.class);
        ((EditText) voucher.findViewById(R.id.editTextGiftVoucher)).setText("NOGIFT");
        voucher.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> "Warning: Gift Voucher is either invalid or the balance has been used up!".equals(AppRun.alertText()));
        ((EditText) voucher.findViewById(R.id.editTextGiftVoucher)).setText("GIFT10");
        voucher.findViewById(R.id.relativeLayoutSubmit).performClick();
        AppRun.waitFor(() -> "Gift voucher applied successfully!".equals(AppRun.alertText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewOk).performClick();
        assertTrue(voucher.isFinishing());
        controller.pause().resume();
        waitShown(checkout, "Gift Voucher (GIFT10)\n-BHD 10.000\nTotal\nBHD 9.000", "ADDED");
    }

    @Test
    public void orderMessageGoesToTheServerAsTheOrderComment() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "1"));
        ActivityCheckout checkout = controller.get();
        checkout.findViewById(R.id.textViewAddMessage).performClick();
        ActivityCheckoutAddMessage message = AppRun.follow(checkout, ActivityCheckoutAddMessage.class);
        // An empty message is refused locally, and a filled one simply finishes the screen. The
        // message reaches the server only when the order is placed, where it is read back as the
        // order's comment.
        message.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertEquals("Please enter message", AppRun.alertText());
        ((EditText) message.findViewById(R.id.editTextMessage)).setText("Please ring the bell twice");
        message.findViewById(R.id.relativeLayoutSubmit).performClick();
        assertTrue(message.isFinishing());
        controller.pause().resume();
        waitShown(checkout, "ADDED");
        payNow(checkout, 0);
        ActivityPaymentConfirmation done = AppRun.follow(checkout, ActivityPaymentConfirmation.class);
        String order = done.getIntent().getStringExtra("orderNumber");
        assertEquals("Please ring the bell twice", api(done).getOrderDetail(order).execute().body().getData().getComment());
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndConfirmsNumberTotalAndMethod() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "4"));
        ActivityCheckout checkout = controller.get();
        // FLAT5 is applied through the API instead of the coupon screen, so the placed order's
        // total is 19.000 - 5.000 = 14.000.
        assertEquals(1, (int) api(checkout).applyCouponCode("FLAT5").execute().body().getSuccess());
        payNow(checkout, 0);
        ActivityPaymentConfirmation done = AppRun.follow(checkout, ActivityPaymentConfirmation.class);
        String order = done.getIntent().getStringExtra("orderNumber");
        waitShown(done, "Thank you! Your order has been placed.", "Order number: " + order, "Total: BHD 14.000",
                "Payment method: Cash On Delivery");
        // Resuming checkout after the confirmation has opened must finish it, so that the user
        // cannot return to a paid checkout. The server cart must also be empty by then.
        controller.pause().resume();
        assertTrue(checkout.isFinishing());
        assertNull(api(done).getCart().execute().body().getData());
        done.findViewById(R.id.textViewBackToHome).performClick();
        ActivityDashboard home = AppRun.follow(done, ActivityDashboard.class);
        ListView drawer = home.findViewById(R.id.nav_view);
        // Drawer position 5 must list the new order by its number and total. The wait ensures that
        // the drawer's adapter has at least six entries before the click.
        AppRun.waitFor(() -> drawer.getAdapter().getCount() > 5);
        drawer.performItemClick(null, 5, 5);
        waitShown(home, "#" + order + "\n", "BHD 14.000");
    }

    @Test
    public void cardFormRefusesAShortNumberThenTheGatewayDeclinesAndConfirmationSaysFailed() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "2"));
        ActivityCheckout checkout = controller.get();
        // Method 1 opens the card form in place rather than starting a screen. The month picker is
        // accepted with its default date, and the looper is idled so that the choice lands.
        payNow(checkout, 1);
        ((EditText) checkout.findViewById(R.id.editTextCardNumber)).setText("411111111");
        checkout.findViewById(R.id.buttonMonth).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) checkout.findViewById(R.id.editTextCVV)).setText("123");
        // Nine digits must be rejected by the form with the card-number error, without reaching
        // the gateway.
        checkout.findViewById(R.id.relativeLayoutPay).performClick();
        waitShown(checkout, checkout.getString(R.string.err_card_num));
        ((EditText) checkout.findViewById(R.id.editTextCardNumber)).setText("4111111111111111");
        // Pay fails here between closedPort and server. getNextStartedActivity removes whatever
        // this attempt started from the queue, so the next peek sees only the real retry's screen,
        // and no progress fragment may remain.
        AppRun.closedPort();
        checkout.findViewById(R.id.relativeLayoutPay).performClick();
        AppRun.server();
        AppRun.waitFor(() -> shadowOf(checkout).getNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checkout.getSupportFragmentManager().findFragmentByTag("progress"));
        checkout.findViewById(R.id.relativeLayoutPay).performClick();
        AppRun.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent otpIntent = shadowOf(checkout).peekNextStartedActivity();
        ActivityCardOtp otp = AppRun.follow(checkout, ActivityCardOtp.class);
        WebView page = otp.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // A URL that only ends in "unsuccessful" must not end the OTP screen. The page it loads
        // then holds a link, and following that link finishes the screen with its result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppRun.server().baseUrl() + "unsuccessful");
        assertFalse(otp.isFinishing());
        String next = link(shadowOf(page).getLastLoadDataWithBaseURL().data);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
        assertTrue(otp.isFinishing());
        // Two bulbs make 9.500. The confirmation has to report the failed card payment with that
        // total and the card method.
        ActivityPaymentConfirmation done = returnResult(checkout, otpIntent, otp);
        waitShown(done, "Payment was not completed.", "Order number: ", "Total: BHD 9.500", "Payment method: Credit / Debit Card");
    }

    @Test
    public void webPaymentPageFromTheBaseUrlWithBearerFailsAndConfirmationSaysSo() throws Exception {
        ActivityController<ActivityCheckout> controller = checkout(cartWith("305", "2"));
        ActivityCheckout checkout = controller.get();
        // Method 2 starts the web payment screen, and its Intent is kept so that the result can be
        // handed back to checkout.
        Intent webIntent = payNow(checkout, 2);
        ConfirmOrderWeb web = AppRun.follow(checkout, ConfirmOrderWeb.class);
        WebView page = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // The page must come from the app's base URL with the session token in the Authorization
        // header, and mixed content must be refused.
        assertEquals(AppRun.server().baseUrl() + "index.php?route=rest/confirm/confirm&page=pay", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(new Session(web).getToken(), headers.get("Authorization"));
        // The shadow WebView only records what it was asked to load, so the same request is
        // replayed through OkHttp to get the page. Its link is then followed, which must end the
        // screen.
        Request request = new Request.Builder().url(shadow.getLastLoadedUrl()).header("Authorization", headers.get("Authorization")).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            shadow.getWebViewClient().shouldOverrideUrlLoading(page, link(response.body().string()));
        }
        assertTrue(web.isFinishing());
        ActivityPaymentConfirmation done = returnResult(checkout, webIntent, web);
        waitShown(done, "Payment was not completed.", "Order number: ", "Total: BHD 9.500", "Payment method: Benefit Pay");
    }

    /**
     * Ten bulbs make 47.500. Plus at ten must be refused, while minus still works and gives nine,
     * 42.750. This is checked on the cart screen and then in the drawer's basket.
     */
    @Test
    public void quantityStopsAtTenAndMinusStillWorksThere() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        addToCart(dashboard, "305", "10");
        dashboard.findViewById(R.id.imageViewEndOptionTransparent).performClick();
        View root = AppRun.follow(dashboard, ActivityCartView.class).getWindow().getDecorView();
        for (int screen = 0; screen < 2; screen++) { // the cart screen, then the basket of the drawer
            waitShown(root, "Total\nBHD 47.500");
            RecyclerView lines = root.findViewById(R.id.recyclerViewCartItem);
            tap(lines, 0, R.id.imageViewItemPlus);
            tap(lines, 0, R.id.imageViewItemMinus);
            waitShown(root, "Total\nBHD 42.750");
            // Adds one bulb so that the basket again starts from ten, which keeps the same totals
            // valid on the second pass.
            addToCart(dashboard, "305", "1");
            root = basket(dashboard).getView();
        }
    }

    /**
     * The cart here holds only a 25.000 gift voucher. A guest's proceed must go to login, and
     * after registering, the same proceed goes straight to checkout with no address list shown.
     */
    @Test
    public void basketSendsGuestsToLoginAndAVoucherOnlyCartStraightToCheckout() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        assertEquals(1, (int) api(dashboard).applyForGiftVoucher("Sara", "sara@example.com", "", "Noor", "noor@example.com", "", "Enjoy", "25")
                .execute().body().getSuccess());
        View root = basket(dashboard).getView();
        waitShown(root, "To: Sara\nGift voucher\nBHD 25.000", "Total\nBHD 25.000");
        root.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        AppRun.follow(dashboard, ActivityLoginOptions.class);
        newCustomer(dashboard);
        root.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        ActivityCheckout checkout = AppRun.follow(dashboard, ActivityCheckout.class);
        waitShown(checkout, "Cash On Delivery\n", "Total\nBHD 25.000");
        assertFalse(checkout.findViewById(R.id.relativeLayoutMainAddressList).isShown());
    }

    @Test
    public void payNowWithNoPaymentMethodsLoadedStaysOnCheckout() throws Exception {
        // The checkout is built while the port is closed, so its payment methods never load.
        // Ticking the terms and tapping Pay Now must then start no screen.
        AppRun.closedPort();
        ActivityCheckout checkout = Robolectric.buildActivity(ActivityCheckout.class, new Intent().putExtra("isFromCoupon", true)).setup().get();
        AppRun.server();
        checkout.findViewById(R.id.imageViewTermAndCondition).performClick();
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        assertNull(shadowOf(checkout).peekNextStartedActivity());
    }

    /**
     * Three laptops at 599.000 plus two bulbs make 1806.500. Plus on the laptop must be refused
     * with the stock alert and stay at 3, and the rows must still take taps: minus on the bulbs
     * gives 1801.750.
     */
    @Test
    public void refusedPlusShowsTheStockLeftAndTheRowsTakeTapsAgain() throws Exception {
        ActivityCartView cart = cartWith("104", "3", "305", "2");
        waitShown(cart, "Total\nBHD 1806.500");
        RecyclerView lines = cart.findViewById(R.id.recyclerViewCartItem);
        tap(lines, 0, R.id.imageViewItemPlus);
        AppRun.waitFor(() -> "Only 3 of Everpeak 16 Pro Laptop left in stock!".equals(AppRun.alertText()));
        waitShown(cart, "Everpeak 16 Pro Laptop\nBHD 599.000\n3\n");
        tap(lines, 1, R.id.imageViewItemMinus);
        waitShown(cart, "Total\nBHD 1801.750");
    }

    @Test
    public void cartChangesRefusedForTheSessionShowTheServersMessage() throws Exception {
        ActivityCartView cart = cartWith("305", "2", "304", "1");
        RecyclerView lines = cart.findViewById(R.id.recyclerViewCartItem);
        AdapterFragmentCartItemList rows = (AdapterFragmentCartItemList) lines.getAdapter();
        // Both taps run while tokens are refused, and the finally block restores acceptance so
        // that later tests are not affected. The first tap is waited out through the adapter's
        // isCartUpdating flag before the second tap is made.
        AppRun.refuseTokens(cart, true);
        try {
            tap(lines, 1, R.id.imageViewItemMinus);
            AppRun.waitFor(() -> !rows.isCartUpdating);
            tap(lines, 0, R.id.imageViewItemMinus);
            AppRun.waitFor(() -> "Invalid or expired access token".equals(AppRun.alertText()));
        } finally {
            AppRun.refuseTokens(cart, false);
        }
    }

    /**
     * Product 105 is added with an option and 305 without one. Row 1, bound after an optioned row,
     * must hide its option text both in the cart and in checkout.
     */
    @Test
    public void rowsReusedForAProductWithoutOptionsHideTheOptions() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        assertEquals(1, (int) api(dashboard).addToNewCart(new Session(dashboard).getToken(),
                "{\"product_id\":\"105\",\"quantity\":\"1\",\"option\":{\"13\":131}}").execute().body().getSuccess());
        addToCart(dashboard, "305", "1");
        dashboard.findViewById(R.id.imageViewEndOptionTransparent).performClick();
        ActivityCartView cart = AppRun.follow(dashboard, ActivityCartView.class);
        waitShown(cart, "Color: Black");
        assertEquals(View.GONE, AppRun.rebound(cart.findViewById(R.id.recyclerViewCartItem), 1).findViewById(R.id.textViewOption).getVisibility());
        ActivityCheckout checkout = checkout(cart).get();
        waitShown(checkout, "Color: Black");
        assertEquals(View.GONE, AppRun.rebound(checkout.findViewById(R.id.recyclerViewCheckoutItem), 1).findViewById(R.id.textViewProductOption).getVisibility());
    }

    @Test
    public void basketClearThatFailsIsAlertedAndTheCartShowsAgain() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        addToCart(dashboard, "305", "1");
        assertEquals(1, (int) api(dashboard).applyForGiftVoucher("Sara", "sara@example.com", "", "Noor", "noor@example.com", "", "Enjoy", "25")
                .execute().body().getSuccess());
        View root = basket(dashboard).getView();
        waitShown(root, "To: Sara\nGift voucher\nBHD 25.000");
        RecyclerView lines = root.findViewById(R.id.recyclerViewCartItem), vouchers = root.findViewById(R.id.recyclerViewCartVoucher);
        AppRun.closedPort();
        // This clear fails between closedPort and server. The voucher list empties at once, and
        // afterwards the failure alert must show and both lists must hold their single entry
        // again.
        root.findViewById(R.id.textViewClear).performClick();
        AppRun.server();
        assertEquals(0, vouchers.getAdapter().getItemCount());
        AppRun.waitFor(() -> dashboard.getString(R.string.failMessage).equals(AppRun.alertText()));
        AppRun.waitFor(() -> lines.getAdapter().getItemCount() == 1 && vouchers.getAdapter().getItemCount() == 1);
    }

    // ---- helpers ----

    /** Picks the payment method row, ticks the terms and taps Pay Now; the screen checkout starts then. */
    private static Intent payNow(ActivityCheckout checkout, int method) {
        // Position 0 is cash on delivery, 1 the card and 2 the web payment, as listed on the
        // checkout screen. The card method shows the inline form instead of starting a screen, so
        // this returns null for it.
        tap(checkout.findViewById(R.id.recyclerViewPaymentMethod), method, 0);
        checkout.findViewById(R.id.imageViewTermAndCondition).performClick();
        checkout.findViewById(R.id.relativeLayoutPayNow).performClick();
        AppRun.waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null || checkout.findViewById(R.id.relativeCreditCard).isShown());
        return shadowOf(checkout).peekNextStartedActivity();
    }

    /** Hands a finished payment screen's result back to checkout, as Android would; the confirmation it opens. */
    private static ActivityPaymentConfirmation returnResult(ActivityCheckout checkout, Intent request, Activity screen) {
        // Takes the result code and data that the finished screen set, as Android would deliver
        // them to onActivityResult.
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(checkout).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        return AppRun.follow(checkout, ActivityPaymentConfirmation.class);
    }

    /** The link a billing page goes on to. */
    private static String link(String html) {
        // Returns the first double-quoted href in the page, and the test fails with the whole HTML
        // as its message if there is none.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** Registers a new customer through the register screen, so a job's orders are theirs alone, and gives them an address. */
    private static void newCustomer(Context context) throws Exception {
        // Registering logs the customer in. The wait on Session.isLogin makes sure the token
        // exists before the address call uses it.
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextFirstName)).setText("Noor");
        ((EditText) register.findViewById(R.id.editTextLastName)).setText("Buyer");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText("checkout" + (++customers) + "-" + System.nanoTime() + "@example.com");
        ((EditText) register.findViewById(R.id.mob_check_phone)).setText("36005678");
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("pass1234");
        ((EditText) register.findViewById(R.id.editTextConfirmPassword)).setText("pass1234");
        register.findViewById(R.id.relativeLayoutRegister).performClick();
        AppRun.waitFor(() -> new Session(context).isLogin());
        // Gives the customer one saved address, which the delivery screen later lists as "Home" in
        // Bahrain.
        assertEquals(1, (int) api(context).addAddress("36005678", "+973", "Home", "1", "2", "3", "4", "", "Manama", "17", "289", "1")
                .execute().body().getSuccess());
    }

    /** A new customer's cart screen, reached from the dashboard, holding the given (product id, quantity) pairs. */
    private static ActivityCartView cartWith(String... lines) throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        newCustomer(dashboard);
        addToCart(dashboard, lines);
        dashboard.findViewById(R.id.imageViewEndOptionTransparent).performClick();
        ActivityCartView cart = AppRun.follow(dashboard, ActivityCartView.class);
        RecyclerView rows = cart.findViewById(R.id.recyclerViewCartItem);
        // Arguments come in (id, quantity) pairs, so ("305","2","304","1") must produce two rows.
        // An odd count fails in addToCart at lines[i + 1].
        AppRun.waitFor(() -> rows.getAdapter().getItemCount() == lines.length / 2);
        return cart;
    }

    /** From the cart through the delivery address screen (first address) to checkout. */
    private static ActivityController<ActivityCheckout> checkout(ActivityCartView cart) {
        cart.findViewById(R.id.relativeLayoutProceedToCheckout).performClick();
        ActivityDeliveryOptionAddress delivery = AppRun.follow(cart, ActivityDeliveryOptionAddress.class);
        RecyclerView addresses = delivery.findViewById(R.id.recyclerViewShippingAddress);
        AppRun.waitFor(() -> addresses.getAdapter().getItemCount() > 0);
        // Position 0 with view id 0 taps the first address row itself, which selects it before
        // Next.
        tap(addresses, 0, 0);
        delivery.findViewById(R.id.relativeLayoutNext).performClick();
        // Built through open rather than follow, so callers can pause and resume checkout to make
        // it reload. The wait ensures that the price summary has loaded before the controller is
        // returned.
        ActivityController<ActivityCheckout> checkout = open(delivery, ActivityCheckout.class);
        RecyclerView totals = checkout.get().findViewById(R.id.recyclerViewPriceSummary);
        AppRun.waitFor(() -> totals.getAdapter().getItemCount() > 0);
        return checkout;
    }

    private static FragmentCartView basket(ActivityDashboard dashboard) {
        ListView drawer = dashboard.findViewById(R.id.nav_view);
        // Position 3 of the drawer opens the basket fragment into the container. The cast is safe
        // only after the wait has seen that fragment there.
        AppRun.waitFor(() -> drawer.getAdapter().getCount() > 3);
        drawer.performItemClick(null, 3, 3);
        AppRun.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentCartView);
        return (FragmentCartView) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the screen from started last and keeps its controller, for screens the user comes back to. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Removes the started Intent from the queue and checks that it targets the expected
        // screen. setup then creates, starts and resumes that screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static void addToCart(Context context, String... lines) throws Exception {
        for (int i = 0; i < lines.length; i += 2) {
            // Each pair is one API call, and any reply other than success 1 fails the test at
            // once.
            assertEquals(1, (int) api(context).addToCart(lines[i], lines[i + 1]).execute().body().getSuccess());
        }
    }

    /** Clicks a view of a list row (0: the row itself). */
    private static void tap(RecyclerView list, int position, int viewId) {
        // Waits until the row is laid out, because holders exist only after the list binds. A
        // viewId of 0 clicks the whole row.
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    private static String screen(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    private static void waitShown(Activity activity, String... texts) {
        waitShown(activity.getWindow().getDecorView(), texts);
    }

    private static void waitShown(View root, String... texts) {
        // Polls until every text appears as a substring of the screen's collected texts. On
        // timeout it fails with the wanted texts joined by " | " and the whole screen, so that a
        // mismatch can be read off directly.
        try {
            AppRun.waitFor(() -> {
                String shown = AppStart.texts(root);
                for (String text : texts) if (!shown.contains(text)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + String.join(" | ", texts) + "\non screen:\n" + AppStart.texts(root));
        }
    }

    private static ApiInterface api(Context context) {
        // The client is built with the holder passed in, and the holder then receives the created
        // service. The service is returned through the holder, authorized with the session's
        // current token.
        MyServiceHolder holder = new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(context, new Session(context).getToken(), holder).create(ApiInterface.class));
        return holder.get();
    }

    /** A GET of a store route as the app's session, for what no model of the app carries. */
    private static JsonObject serverJson(Context context, String route) throws Exception {
        // The session token goes into the Authorization header as it is stored. The body is parsed
        // as a JSON object, so a non-object reply fails here.
        Request request = new Request.Builder().url(ApiClient.baseUrl() + "index.php?route=" + route)
                .header("Authorization", new Session(context).getToken()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
