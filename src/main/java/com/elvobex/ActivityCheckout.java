/*
 * Runs the checkout screen. It tells the server which shipping address to use when one was passed
 * in, then loads payment methods and the cart, and shows the items, vouchers and price rows. Pay
 * Now sends the chosen method through setPaymentMethods and then getOrderConfirm, which branches
 * on the method code: it opens a confirmation screen, shows a card form that leads to getPay,
 * charges a saved card through getPaySavedCard, or opens a web page. State shared with other
 * screens lives in SessionCheckout: refresh flags, the extra message, and a payment status that
 * onResume reads to close this screen. Results from the web and OTP screens come back through
 * onActivityResult, which opens the confirmation screen using the order fields stored by
 * getOrderConfirm.
 */
package com.elvobex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterCheckoutItemList;
import com.elvobex.adapters.AdapterCheckoutSubTotalList;
import com.elvobex.adapters.AdapterCheckoutVoucherList;
import com.elvobex.adapters.AdapterPaymentMethodList;
import com.elvobex.models.CartView.Product;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.CartView.Total;
import com.elvobex.models.CartView.Voucher;
import com.elvobex.models.Credit.ResponsePayCredit;
import com.elvobex.models.OrderConfirm.ResponseOrderConfirm;
import com.elvobex.models.PaymentMethods.PaymentMethod;
import com.elvobex.models.PaymentMethods.ResponsePaymentMethods;
import com.elvobex.models.ResponseError;
import com.elvobex.models.ResponseSelectAddress;
import com.elvobex.models.ShippingAddress.Address;
import com.elvobex.models.UpdateCart.ResponseUpdateCart;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.utility.SessionCheckout;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityCheckout extends AppCompatActivity {
    /**
     * This is an index into arrayListPaymentMethod and is read when the method is set and when the
     * order is confirmed. Pay Now does nothing while it is outside the list's range, for example
     * while the list is empty.
     */
    public int selectedPaymentOption = 0;
    /**
     * This activity itself, kept so that the lambdas and Retrofit callbacks can build intents,
     * dialogs and clients from it.
     */
    Context context;
    /**
     * The dialog is built in init, and buttonMonth shows it. Its callback fills selectedMonth,
     * selectedYear and the expiry field.
     */
    DatePickerDialog datePickerDialog;
    /**
     * These hold a two-digit month and a two-digit year from the date picker, and getPay sends
     * them as they are. They stay null until the picker reports a date.
     */
    String selectedMonth, selectedYear;
    /**
     * getOrderConfirm fills these three fields. Every path that opens the payment confirmation
     * screen passes them as extras, including the later results that come back through
     * onActivityResult.
     */
    String orderNumber = "";
    String totalAmount = "";
    String paymentMethod = "";
    /**
     * Built once in init from Build.VERSION and sent with the order confirmation request.
     */
    String deviceVersion = "";

    TextView textViewAddressTitle, textViewAddCouponCodeAdded, textViewAddGiftVoucherAdded, textViewCreditCardTermsConditions;
    RecyclerView recyclerViewCheckoutItem, recyclerViewCheckoutVoucherItem, recyclerViewPaymentMethod, recyclerViewPriceSummary;
    /**
     * Each list is created once in init and handed to its adapter. Later code clears and refills
     * the same instance and then notifies the adapter, so replacing a list with a new object would
     * leave its adapter showing the old one.
     */
    ArrayList<Product> arrayListCartProduct;
    ArrayList<PaymentMethod> arrayListPaymentMethod;
    ArrayList<Total> arrayListSubTotals;
    ArrayList<Voucher> arrayListVoucher;

    TextView textViewTotalPrice, textViewAddCouponCode, textViewErrorCVVNumber, textViewErrorCVVDate, textViewErrorCVV;
    ImageView imageViewTermAndCondition, imageViewCheckBoxTermsCondition, imageCardBackground;
    AdapterCheckoutItemList adapterCheckoutItemList;
    AdapterPaymentMethodList adapterPaymentMethodList;
    AdapterCheckoutSubTotalList adapterCheckoutSubTotalList;
    AdapterCheckoutVoucherList adapterCheckoutVoucherList;
    TextView textViewAddGiftVoucher, textViewErrorEnter, textViewTermCondition;
    TextView textViewAddMessage, textViewAddMessageAdded;
    RelativeLayout relativeLayoutPayNow, relativeLayoutMainAddressList, relativeLayoutAgreeTerms, relativeLayoutCredit, relativeLayoutEnter, relativeLayoutCancel, relativeLayoutPay, relativeLayoutGiftVoucher, relativeCreditCard;
    TextView textViewDeliveryAddress, textViewDeliveryAddressTitle, payGcc;
    EditText editTextExpireDay, editTextCardNumber, editTextCVV;
    /**
     * Set by the date picker callback to the picked day, and used only to format the month.
     */
    Calendar newDate;
    Button buttonMonth;
    RelativeLayout layoutCheckout;
    DialogueProgress progressDialog;
    Session session;
    /**
     * The address taken from the intent extras. Both init and selectShippingAddress read it when
     * isFromCoupon is false.
     */
    Address chosenAddress;
    /**
     * Loaded in init and attached to the card panel when getOrderConfirm opens the card form.
     */
    Animation slide_up;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * This flag picks between the coupon entry, which has no address, and the address entry. It
     * decides both the startup call chain in onCreate and whether init shows the address panel.
     */
    boolean isFromCoupon = false;

    /**
     * Clears values a previous checkout may have left in SessionCheckout. With the payment status
     * set to false, the first onResume does not finish the screen, and with the refresh flag false
     * it does not fetch the cart twice.
     */
    private void resetSessionItems() {
        SessionCheckout.setBookingExtraMessageShared(ActivityCheckout.this, "");
        SessionCheckout.setBookingShouldRefreshShared(ActivityCheckout.this, false);
        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
        SessionCheckout.setBookingShouldRefreshShared(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // This has to run before init and before onResume, which reads these values right after
        // onCreate returns.
        resetSessionItems();
        context = ActivityCheckout.this;
        session = new Session(context);

        // Callers must pass either isFromCoupon=true or a "selectedAddress" extra. Without either,
        // chosenAddress stays null and init and selectShippingAddress dereference it.
        if (getIntent().getExtras() != null) {
            // When the coupon flag is true, the address extra is not read at all, even if one was
            // also sent.
            if (getIntent().getBooleanExtra("isFromCoupon", false))
                isFromCoupon = getIntent().getBooleanExtra("isFromCoupon", false);
            else
                chosenAddress = (Address) getIntent().getSerializableExtra("selectedAddress");
        }

        // init must come before any network call, because every callback writes to views and lists
        // that init creates.
        init();
        // The coupon flow goes straight to payment methods. The address flow reaches
        // getPaymentMethods from inside selectShippingAddress's response, and getCart follows from
        // there in both flows.
        if (isFromCoupon)
            getPaymentMethods();
        else
            selectShippingAddress(chosenAddress.getAddressId());
        // The header is set up last. Its only action is the back arrow, which finishes the screen.
        setMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder animates until a getCart callback stops it and reveals layoutCheckout.
        mShimmerViewContainer.startShimmer();
        // A true refresh flag is reset to false at once, so a later resume does not fetch the cart
        // again. The coupon label switches to ADDED and the cart is reloaded so the totals come
        // from the server.
        if (SessionCheckout.getBookingShouldRefreshShared(this)) {
            SessionCheckout.setBookingShouldRefreshShared(this, false);
            textViewAddCouponCodeAdded.setVisibility(View.VISIBLE);
            textViewAddCouponCode.setVisibility(View.GONE);
            textViewAddCouponCodeAdded.setText(getResources().getString(R.string.ADDED));
            getCart();
        } else {
            textViewAddCouponCodeAdded.setVisibility(View.GONE);
            textViewAddCouponCode.setVisibility(View.VISIBLE);
        }


        // Works like the coupon block, but for the voucher flag and label. Its getCart runs too,
        // so when both flags are set the cart is requested twice.
        if (SessionCheckout.getRefreshVoucher(this)) {
            SessionCheckout.setRefreshVoucher(this, false);
            textViewAddGiftVoucherAdded.setVisibility(View.VISIBLE);
            textViewAddGiftVoucher.setVisibility(View.GONE);
            textViewAddGiftVoucherAdded.setText(getResources().getString(R.string.ADDED));
            getCart();
        } else {
            textViewAddGiftVoucherAdded.setVisibility(View.GONE);
            textViewAddGiftVoucher.setVisibility(View.VISIBLE);
        }


        // The extra message lives only in SessionCheckout. The label shows ADDED whenever it is
        // not empty, and setPaymentMethods later sends it to the server.
        if (!TextUtils.isEmpty(SessionCheckout.getBookingExtraMessageShared(this))) {
            textViewAddMessageAdded.setVisibility(View.VISIBLE);
            textViewAddMessage.setVisibility(View.GONE);
            textViewAddMessageAdded.setText(getResources().getString(R.string.ADDED));
        } else {
            textViewAddMessageAdded.setVisibility(View.GONE);
            textViewAddMessage.setVisibility(View.VISIBLE);
        }


        // A true payment status means a finished order was recorded by one of the payment paths.
        // Returning here from the confirmation screen then closes checkout instead of showing it
        // again.
        if (SessionCheckout.getBookingPaymentStatusShared(this))
            finish();
    }

    /**
     * Shows the back arrow and sets the title. The arrow only finishes the activity and makes no
     * network call.
     */
    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setOnClickListener(view -> {
            finish();
        });

    }

    /**
     * Binds every view, connects each adapter to its list, sets all click handlers, builds the
     * expiry date picker and composes deviceVersion. It reads isFromCoupon and chosenAddress, so
     * onCreate must set them before calling this.
     */
    public void init() {
        imageViewTermAndCondition = findViewById(R.id.imageViewTermAndCondition);
        textViewAddCouponCodeAdded = findViewById(R.id.textViewAddCouponCodeAdded);
        recyclerViewCheckoutItem = findViewById(R.id.recyclerViewCheckoutItem);
        recyclerViewPaymentMethod = findViewById(R.id.recyclerViewPaymentMethod);
        recyclerViewPriceSummary = findViewById(R.id.recyclerViewPriceSummary);
        payGcc = findViewById(R.id.payGcc);
        recyclerViewCheckoutVoucherItem = findViewById(R.id.recyclerViewCheckoutVoucherItem);
        payGcc.setOnClickListener(view -> ServerUtility.openUrl(context, "https://paygcc.com/"));
        textViewDeliveryAddress = findViewById(R.id.textViewDeliveryAddress);
        textViewAddCouponCode = findViewById(R.id.textViewAddCouponCode);
        textViewAddMessageAdded = findViewById(R.id.textViewAddMessageAdded);
        textViewDeliveryAddressTitle = findViewById(R.id.textViewDeliveryAddressTitle);
        textViewAddMessage = findViewById(R.id.textViewAddMessage);
        textViewTermCondition = findViewById(R.id.textViewTermCondition);
        textViewErrorEnter = findViewById(R.id.textViewErrorEnter);
        textViewErrorCVVNumber = findViewById(R.id.textViewErrorCVVNumber);
        textViewErrorCVVDate = findViewById(R.id.textViewErrorCVVDate);
        textViewErrorCVV = findViewById(R.id.textViewErrorCVV);
        textViewAddGiftVoucherAdded = findViewById(R.id.textViewAddGiftVoucherAdded);
        textViewAddGiftVoucher = findViewById(R.id.textViewAddGiftVoucher);
        relativeLayoutPayNow = findViewById(R.id.relativeLayoutPayNow);
        relativeCreditCard = findViewById(R.id.relativeCreditCard);
        relativeLayoutMainAddressList = findViewById(R.id.relativeLayoutMainAddressList);
        relativeLayoutAgreeTerms = findViewById(R.id.relativeLayoutAgreeTerms);
        relativeLayoutEnter = findViewById(R.id.relativeLayoutEnter);
        relativeLayoutCredit = findViewById(R.id.relativeLayoutCredit);
        relativeLayoutGiftVoucher = findViewById(R.id.relativeLayoutGiftVoucher);
        editTextExpireDay = findViewById(R.id.editTextExpireDay);
        editTextCardNumber = findViewById(R.id.editTextCardNumber);
        editTextCVV = findViewById(R.id.editTextCVV);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewAddressTitle = findViewById(R.id.textViewAddressTitle);
        imageViewCheckBoxTermsCondition = findViewById(R.id.imageViewCheckBoxTermsCondition);
        relativeLayoutCancel = findViewById(R.id.relativeLayoutCancel);
        relativeLayoutPay = findViewById(R.id.relativeLayoutPay);
        textViewCreditCardTermsConditions = findViewById(R.id.textViewCreditCardTermsConditions);
        imageCardBackground = findViewById(R.id.imageCardBackground);
        buttonMonth = findViewById(R.id.buttonMonth);
        layoutCheckout = findViewById(R.id.layoutCheckout);
        // Each RecyclerView gets a vertical LinearLayoutManager before its adapter, so rows lay
        // out as soon as the lists are filled.
        recyclerViewCheckoutItem.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewPriceSummary.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewCheckoutVoucherItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListCartProduct = new ArrayList<>();
        arrayListSubTotals = new ArrayList<>();
        arrayListPaymentMethod = new ArrayList<>();
        arrayListVoucher = new ArrayList<>();
        adapterCheckoutItemList = new AdapterCheckoutItemList(context, arrayListCartProduct);
        adapterCheckoutVoucherList = new AdapterCheckoutVoucherList(context, arrayListVoucher);
        adapterCheckoutSubTotalList = new AdapterCheckoutSubTotalList(context, arrayListSubTotals);
        recyclerViewCheckoutItem.setAdapter(adapterCheckoutItemList);
        recyclerViewCheckoutVoucherItem.setAdapter(adapterCheckoutVoucherList);
        recyclerViewPriceSummary.setAdapter(adapterCheckoutSubTotalList);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        recyclerViewPaymentMethod.setLayoutManager(new LinearLayoutManager(context));
        adapterPaymentMethodList = new AdapterPaymentMethodList(context, arrayListPaymentMethod);
        recyclerViewPaymentMethod.setAdapter(adapterPaymentMethodList);

        // The terms string holds HTML markup, so Html.fromHtml renders it as styled text in both
        // the page and the card form.
        textViewTermCondition.setText(Html.fromHtml(getString(R.string.CheckoutTernAndCondition)));
        textViewCreditCardTermsConditions.setText(Html.fromHtml(getString(R.string.CheckoutTernAndCondition)));

        textViewTermCondition.setOnClickListener(view -> ServerUtility.openUrl(context, "https://www.storefront.example/Terms-and-conditions"));
        textViewCreditCardTermsConditions.setOnClickListener(view -> ServerUtility.openUrl(context, "https://www.storefront.example/Terms-and-conditions"));

        // Tapping the ADDED coupon label flips the labels before the server call. removeCoupon's
        // failure handler flips them back, and its success path reloads the cart.
        textViewAddCouponCodeAdded.setOnClickListener(view -> {
            textViewAddCouponCodeAdded.setVisibility(View.GONE);
            textViewAddCouponCode.setVisibility(View.VISIBLE);
            removeCoupon();

        });


        // Removal is local only. Clearing the session value means setPaymentMethods will send an
        // empty message, and no request is made here.
        textViewAddMessageAdded.setOnClickListener(view -> {
            textViewAddMessageAdded.setVisibility(View.GONE);
            textViewAddMessage.setVisibility(View.VISIBLE);
            SessionCheckout.setBookingExtraMessageShared(context, "");
            ServerUtility.showAlert(context, "Extra message removed successfully!");
        });


        // Each checkbox keeps its state in the view's selected flag. Pay Now reads only
        // imageViewTermAndCondition.
        imageViewTermAndCondition.setOnClickListener(view -> imageViewTermAndCondition.setSelected(!imageViewTermAndCondition.isSelected()));
        imageViewCheckBoxTermsCondition.setOnClickListener(view -> imageViewCheckBoxTermsCondition.setSelected(!imageViewCheckBoxTermsCondition.isSelected()));
        // These three screens report back through SessionCheckout values that onResume reads when
        // this screen returns to the front.
        textViewAddCouponCode.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCheckoutAddCoupon.class));
        });
        textViewAddGiftVoucher.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityApplyGiftVoucher.class));
        });

        textViewAddMessage.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCheckoutAddMessage.class));
        });

        // datePickerDialog is assigned further down in init. The click only fires after init has
        // returned, so the dialog exists by then.
        buttonMonth.setOnClickListener(view -> {
            // Hide the day spinner so only month and year can be picked
            datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            datePickerDialog.show();

        });


        // Cancelling only hides the card panel. The order that getOrderConfirm already confirmed
        // stays as it is.
        relativeLayoutCancel.setOnClickListener(view -> relativeCreditCard.setVisibility(View.GONE));
        // getPay is sent only when every check in validate passes. Otherwise validate has already
        // shown the first error it found.
        relativeLayoutPay.setOnClickListener(view -> {
            if (validate())
                getPay();
        });


        // A tap on the dimmed background closes the card form and hides the keyboard that the card
        // number field may have opened.
        imageCardBackground.setOnClickListener(view -> {
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        // Pay Now goes ahead only when the terms box is ticked. Otherwise the reminder shows for
        // 3000 ms and is then hidden again.
        relativeLayoutPayNow.setOnClickListener(view -> {
            if (imageViewTermAndCondition.isSelected()) {
                setPaymentMethods();
            } else {
                relativeLayoutAgreeTerms.setVisibility(View.VISIBLE);
                // The no-argument Handler binds to the looper of the current thread, which is the
                // main thread in a click listener, so the delayed hide runs on the UI thread.
                new Handler().postDelayed(() -> relativeLayoutAgreeTerms.setVisibility(View.GONE), 3000);
            }

        });
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);


        // The picker opens on today's year, month and day.
        Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        // The MM pattern gives a zero-padded, one-based month. The picker's zero-based monthOfYear
        // 2 becomes "03", and 11 becomes "12", so both branches below produce the same kind of
        // result.
        SimpleDateFormat dt_month = new SimpleDateFormat("MM", Locale.getDefault());
        datePickerDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_DARK, (view, year, monthOfYear, dayOfMonth) -> {
            newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            if (monthOfYear < 10) {
                selectedMonth = dt_month.format(newDate.getTime());
            } else {
                selectedMonth = dt_month.format(newDate.getTime());
            }
            selectedYear = year + "";
            // Keeps the last two characters of the year. A four-character year string has
            // substring(2), its final two digits, and Math.max keeps a string shorter than two
            // characters whole instead of passing a negative index.
            selectedYear = selectedYear.substring(Math.max(selectedYear.length() - 2, 0));
            // The field then reads MM/YY, for example "03/" followed by the two-digit year. This
            // text is what validate checks for emptiness.
            editTextExpireDay.setText(selectedMonth + "/" + selectedYear);


        }, mYear, mMonth, mDay);

        // Entries from the coupon flow carry no address, so the address panel is hidden and
        // chosenAddress is not read.
        if (isFromCoupon)
            relativeLayoutMainAddressList.setVisibility(View.GONE);
        else {
            relativeLayoutMainAddressList.setVisibility(View.VISIBLE);
            textViewAddressTitle.setText(chosenAddress.getAddressTitle());
            textViewDeliveryAddress.setText(context.getString(R.string.houseFlat) + " " + chosenAddress.getFlat() + ", " + context.getString(R.string.house_building) + " " + chosenAddress.getBuilding() + "\n" + context.getString(R.string.houseRoad) + " " + chosenAddress.getRoad() + ", " + context.getString(R.string.houseBlock) + " " + chosenAddress.getBlock() + "\n" + chosenAddress.getZone() + ", " + chosenAddress.getCountry());
        }


        // Describe the device's Android release and version code name for the order confirmation
        StringBuilder builder = new StringBuilder();
        // The result has the form "android : <release>", followed by " : <NAME> : sdk=<n>" for
        // each matching constant.
        builder.append("android : ").append(Build.VERSION.RELEASE);

        // Reflection walks every public field of Build.VERSION_CODES. Each field whose int value
        // equals SDK_INT adds a name segment, so two constants with the same value would both be
        // appended.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // For a static field, getInt ignores the object argument. If the read fails, the
                // value stays -1, which matches no SDK_INT, so that field is skipped.
                fieldValue = field.getInt(new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" : ").append(fieldName).append(" : ");
                builder.append("sdk=").append(fieldValue);
            }
        }

        deviceVersion = builder.toString();

    }

    /**
     * Clears all three error labels, then checks the fields in a fixed order and shows only the
     * first problem found. The card number must be 10 to 19 characters, so 9 characters gives
     * err_card_num and 20 gives err_card_num_digits. The expiry must not be empty, and the CVV
     * must be 1 to 4 characters. The digits themselves are not checked.
     */
    public boolean validate() {
        textViewErrorCVVNumber.setVisibility(View.GONE);
        textViewErrorCVVDate.setVisibility(View.GONE);
        textViewErrorCVV.setVisibility(View.GONE);
        if (TextUtils.isEmpty(editTextCardNumber.getText().toString())) {
            textViewErrorCVVNumber.setVisibility(View.VISIBLE);
            textViewErrorCVVNumber.setText(getResources().getString(R.string.err_msg_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() < 10) {
            textViewErrorCVVNumber.setVisibility(View.VISIBLE);
            textViewErrorCVVNumber.setText(getResources().getString(R.string.err_card_num));
            return false;
        } else if (editTextCardNumber.getText().toString().length() > 19) {
            textViewErrorCVVNumber.setVisibility(View.VISIBLE);
            textViewErrorCVVNumber.setText(getResources().getString(R.string.err_card_num_digits));
            return false;
        } else if (TextUtils.isEmpty(editTextExpireDay.getText().toString())) {
            textViewErrorCVVDate.setVisibility(View.VISIBLE);
            textViewErrorCVVDate.setText(getResources().getString(R.string.enter_expiry_date));
            return false;
        } else if (TextUtils.isEmpty(editTextCVV.getText().toString())) {
            textViewErrorCVV.setVisibility(View.VISIBLE);
            textViewErrorCVV.setText(getResources().getString(R.string.err_msg_card_cvv_num));
            return false;
        } else if (editTextCVV.getText().toString().length() > 4) {
            textViewErrorCVV.setVisibility(View.VISIBLE);
            textViewErrorCVV.setText(getResources().getString(R.string.errorCVV));
            return false;
        }
        return true;
    }

    /**
     * Sends the address id to the server. On success Pay Now is shown. On a failure flag Pay Now
     * is hidden and this class's own alert opens, whose OK finishes the screen. getPaymentMethods
     * runs after any response, but onFailure only logs, so that path never continues the load
     * chain.
     */
    public void selectShippingAddress(String id) {
        // The holder is handed to the client builder with the session token and then given the
        // service created from that client. Every request method in this class builds its client
        // this way.
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponseSelectAddress> call = holder.get().selectShippingAddress(id);
        call.enqueue(new Callback<ResponseSelectAddress>() {
            @Override
            public void onResponse(@NonNull Call<ResponseSelectAddress> call, @NonNull Response<ResponseSelectAddress> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Log.e("selectShipping", "onResponse: ");
                        relativeLayoutPayNow.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutPayNow.setVisibility(View.GONE);
                        // This is this activity's showAlert, not ServerUtility's. Dismissing it
                        // closes checkout.
                        showAlert(context, response.body().getError().get(0).toString());
                    }
                }
                getPaymentMethods();

            }

            @Override
            public void onFailure(@NonNull Call<ResponseSelectAddress> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }


    /**
     * Clears the product, price-row and voucher lists, then refills them from the response. The
     * shimmer stops and the content appears after a success that carries data, after a failure
     * flag, and after a network failure. A success with null data leaves the shimmer running.
     * Adapters are notified only when the success flag is 1.
     */
    public void getCart() {
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponseGetCart> call = holder.get().getCart();
        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                arrayListCartProduct.clear();
                arrayListSubTotals.clear();
                arrayListVoucher.clear();
                // A 500 is checked before the body. The lists are already empty at this point, but
                // the adapters are not told before the maintenance screen opens.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {

                            // Products are added only when the server sends at least one.
                            // Otherwise the cleared list stays empty.
                            if (response.body().getData().getProducts().size() > 0) {
                                arrayListCartProduct.addAll(response.body().getData().getProducts());
                            }

                            // The voucher list and the add-voucher row are never both visible: if
                            // there are vouchers the list shows, and if there are none the row
                            // shows.
                            if (response.body().getData().getVouchers().size() > 0) {
                                recyclerViewCheckoutVoucherItem.setVisibility(View.VISIBLE);
                                arrayListVoucher.addAll(response.body().getData().getVouchers());
                                relativeLayoutGiftVoucher.setVisibility(View.GONE);

                            } else {
                                relativeLayoutGiftVoucher.setVisibility(View.VISIBLE);
                                recyclerViewCheckoutVoucherItem.setVisibility(View.GONE);
                            }
                            // The server's price rows are used in the order received and become
                            // the summary list as they are.
                            arrayListSubTotals.addAll(response.body().getData().getTotals());
                            // The loop does not stop at the first match, so if several rows are
                            // titled "Total", the text of the last one is shown.
                            for (Total total : arrayListSubTotals) {
                                if (total.getTitle().equals("Total")) {
                                    textViewTotalPrice.setText(total.getText());
                                }
                            }


                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            layoutCheckout.setVisibility(View.VISIBLE);
                        }
                        adapterCheckoutItemList.notifyDataSetChanged();
                        adapterCheckoutSubTotalList.notifyDataSetChanged();
                        adapterCheckoutVoucherList.notifyDataSetChanged();

                    } else {
                        showAlert(context, response.body().getError().get(0).toString());
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        layoutCheckout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                layoutCheckout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Swaps the TransctionFailed constant for the localized failure message and then shows a
     * titleless dialog. OK dismisses the dialog and finishes the activity. The dialog is skipped
     * while the activity is finishing, so none is attached to a closing window.
     */
    public void showAlert(Context context, String message) {
        if (message.equals(Messages.TransctionFailed))
            message = context.getString(R.string.failMessage);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        // A transparent window background lets the dialog_common_alert layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(message);
        textViewOk.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Asks the server to drop the applied coupon while the shared progress bar shows. Every
     * response ends in getCart, and a success flag of 1 also shows a confirmation. A network
     * failure restores the ADDED label that the click handler hid.
     */
    public void removeCoupon() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponseError> call = holder.get().removeCouponCode();
        call.enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                ServerUtility.hideNewProgressbar();
                // Products and subtotals are cleared before getCart reloads everything, including
                // vouchers, whatever the server answered.
                arrayListCartProduct.clear();
                arrayListSubTotals.clear();
                // As in getCart, a 500 sends the user to the maintenance screen before the body is
                // read, and getCart is not called.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        ServerUtility.showAlert(context, "Coupon code removed successfully!");
                    }
                }
                getCart();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                textViewAddCouponCodeAdded.setVisibility(View.VISIBLE);
                textViewAddCouponCode.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears and refills the payment method list. Only a success flag of 1 goes on to getCart, so
     * the cart is not loaded when this request fails. The adapter is notified even when the body
     * is null, so an empty list is shown then. selectedPaymentOption is not reset and keeps
     * indexing into the new list.
     */
    public void getPaymentMethods() {
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponsePaymentMethods> call = holder.get().getPaymentMethods();
        call.enqueue(new Callback<ResponsePaymentMethods>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePaymentMethods> call, @NonNull Response<ResponsePaymentMethods> response) {
                Log.e("payment", "onResponse: ");
                arrayListPaymentMethod.clear();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {

                            arrayListPaymentMethod.addAll(response.body().getData().getPaymentMethods());
                        }
                        getCart();

                    } else {
                        // This uses ServerUtility's alert rather than this class's, so the screen
                        // is not finished.
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }
                }
                adapterPaymentMethodList.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ResponsePaymentMethods> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * The method runs only when ServerUtility.isOnline reports a connection and a payment method
     * is listed. Otherwise the tap does nothing and no progress is shown.
     */
    public void setPaymentMethods() {
        if (ServerUtility.isOnline(context) && selectedPaymentOption < arrayListPaymentMethod.size()) {
            progressDialog = new DialogueProgress();
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            MyServiceHolder holder = new MyServiceHolder();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
            holder.set(retrofit.create(ApiInterface.class));
            // Sends the chosen method's code, the fixed value "1" and the extra message. String
            // concatenation turns a null code into the text "null". getOrderConfirm reads a null
            // code as the saved-card case.
            Call<ResponseUpdateCart> call = holder.get().setPaymentMethod("" + arrayListPaymentMethod.get(selectedPaymentOption).getCode(), "1", SessionCheckout.getBookingExtraMessageShared(ActivityCheckout.this));
            call.enqueue(new Callback<ResponseUpdateCart>() {
                @Override
                public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                    ServerUtility.hideNewProgressbar();
                    if (response.body() != null) {
                        // The order goes on to confirmation only when the status is 200 and the
                        // success flag is 1. Otherwise the first server error is shown, or the
                        // generic failure text if the list is empty. A null body hides the
                        // progress bar and shows nothing.
                        if (response.code() == 200 && response.body().getSuccess() == 1) {
                            Log.e("setPayment", "onResponse: ");
                            getOrderConfirm();
                        } else {
                            ServerUtility.showAlert(context, (response.body() != null && response.body().getError().size() > 0) ? response.body().getError().get(0) : Messages.TransctionFailed);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseUpdateCart> call, @NonNull Throwable t) {
                    ServerUtility.hideNewProgressbar();
                }
            });

        }
    }

    /**
     * Returns the text of the first row titled "Total". For rows titled "Sub-Total" and "Total",
     * the second row's text is returned. With no such row, the current totalAmount is returned,
     * which is "" before any order has been confirmed.
     */
    private String totalText(java.util.List<com.elvobex.models.OrderConfirm.Total> totals) {
        for (com.elvobex.models.OrderConfirm.Total total : totals) {
            if (total.getTitle().equals("Total")) {
                return total.getText();
            }
        }
        return totalAmount;
    }

    /**
     * Confirms the order with the platform name and deviceVersion. On success it vibrates for 200
     * ms, branches on the selected method's code, and then stores the order id, total and method
     * name for later screens. Non-200 status codes and network failures do nothing visible here.
     */
    public void getOrderConfirm() {
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponseOrderConfirm> call = holder.get().getOrderConfirm("android", deviceVersion);
        call.enqueue(new Callback<ResponseOrderConfirm>() {
            @Override
            public void onResponse(@NonNull Call<ResponseOrderConfirm> call, @NonNull Response<ResponseOrderConfirm> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1 && response.body().getData() != null) {
                            Log.e("Confirm", "onResponse: ");
                            // Vibration uses VibrationEffect on API 26 and above and the older
                            // millisecond overload below that, both lasting 200 ms.
                            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vib.vibrate(200);
                            }

                            // The order id is stored before the branch, and again as a string
                            // after it. totalAmount and paymentMethod are set only after the
                            // branch, but the requests and screens the branch starts deliver their
                            // callbacks after this one returns on the main thread, so they see all
                            // three values.
                            orderNumber = response.body().getData().getOrderId() + "";
                            // A method with no code is handled as a stored card and charged using
                            // its token in getPaySavedCard.
                            if (arrayListPaymentMethod.get(selectedPaymentOption).getCode() == null) {
                                getPaySavedCard();
                            } else if (arrayListPaymentMethod.get(selectedPaymentOption).getCode().equals("cod")) {
                                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                                i.putExtra("orderNumber", response.body().getData().getOrderId() + "");
                                // The totals row titled "Total" is the amount shown on the
                                // confirmation screen.
                                i.putExtra("totalAmount", totalText(response.body().getData().getTotals()));
                                i.putExtra("paymentMethod", response.body().getData().getPaymentMethod());
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, true);

                                startActivity(i);
                            } else if (arrayListPaymentMethod.get(selectedPaymentOption).getCode().equals("credimax")) {
                                relativeCreditCard.setVisibility(View.VISIBLE);
                                relativeLayoutCredit.setAnimation(slide_up);
                            } else {
                                // Every other code opens a web page under the API base URL. Its
                                // result returns with request code 500.
                                Intent i = new Intent(context, ConfirmOrderWeb.class);
                                i.putExtra("data", ApiClient.baseUrl() + "index.php?route=rest/confirm/confirm&page=pay");
                                startActivityForResult(i, 500);
                            }

                            orderNumber = response.body().getData().getOrderId().toString();
                            totalAmount = totalText(response.body().getData().getTotals());
                            paymentMethod = response.body().getData().getPaymentMethod();

                        } else {
                            ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                        }
                    } else {
                        ServerUtility.showAlert(context, Messages.TransctionFailed);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseOrderConfirm> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Sends the card holder name from preferences, the card number, the CVV and the picked month
     * and year, with the remaining three fields set to "0". A success with a gateway response
     * opens the OTP screen with request code 200. A success without one opens the confirmation
     * screen. A failure flag, a null body or a network error also opens the confirmation screen,
     * with the payment status false.
     */
    public void getPay() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        Call<ResponsePayCredit> call = holder.get().getPay(session.getPrefValue("firstName"), editTextCardNumber.getText().toString(), editTextCVV.getText().toString(), selectedMonth, selectedYear, "0", "0", "0");
        call.enqueue(new Callback<ResponsePayCredit>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePayCredit> call, @NonNull Response<ResponsePayCredit> response) {
                ServerUtility.hideNewProgressbar();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vib.vibrate(200);
                            }

                            // A non-empty gateway response means the payment needs an OTP step.
                            // The OTP screen receives the response text as it is, and its result
                            // comes back with request code 200.
                            if (!TextUtils.isEmpty(response.body().getGatewayResponse())) {
                                Intent i = new Intent(context, ActivityCardOtp.class);
                                i.putExtra("gate_way", response.body().getGatewayResponse());
                                startActivityForResult(i, 200);
                            } else {
                                relativeCreditCard.setVisibility(View.GONE);
                                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                                i.putExtra("orderNumber", orderNumber);
                                i.putExtra("totalAmount", totalAmount);
                                i.putExtra("paymentMethod", paymentMethod);
                                startActivityForResult(i, 500);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                            }
                            // This runs after the else branch sets the status to false, so the
                            // no-OTP path ends with the payment status true. The OTP path leaves
                            // it false until the OTP screen's result reports success.
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, TextUtils.isEmpty(response.body().getGatewayResponse()));
                        } else {
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        }
                    } else {
                        relativeCreditCard.setVisibility(View.GONE);
                        Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                        i.putExtra("orderNumber", orderNumber);
                        i.putExtra("totalAmount", totalAmount);
                        i.putExtra("paymentMethod", paymentMethod);
                        startActivityForResult(i, 500);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    }
                } else {
                    relativeCreditCard.setVisibility(View.GONE);
                    Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                    i.putExtra("orderNumber", orderNumber);
                    i.putExtra("totalAmount", totalAmount);
                    i.putExtra("paymentMethod", paymentMethod);
                    startActivityForResult(i, 500);
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponsePayCredit> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                i.putExtra("orderNumber", orderNumber);
                i.putExtra("totalAmount", totalAmount);
                i.putExtra("paymentMethod", paymentMethod);
                // This path uses startActivity rather than startActivityForResult, so no result
                // from this confirmation screen comes back to onActivityResult.
                startActivity(i);
                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            }
        });

    }

    /**
     * Charges the stored card behind the selected payment method using its token instead of card
     * fields. Response handling follows getPay: the OTP screen when a gateway response arrives,
     * and otherwise the confirmation screen with the payment status set as described there.
     */
    public void getPaySavedCard() {
        // The token is read at call time, so selectedPaymentOption must still point at the same
        // saved card that getOrderConfirm checked.
        String token = arrayListPaymentMethod.get(selectedPaymentOption).getToken();
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder holder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, session.getToken(), holder);
        holder.set(retrofit.create(ApiInterface.class));
        // Compared with getPay, the card fields are all "0", the sixth argument is "1" and the
        // last argument carries the token.
        Call<ResponsePayCredit> call = holder.get().getPay("0", "0", "0", "0", "0", "1", "0", token);
        call.enqueue(new Callback<ResponsePayCredit>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePayCredit> call, @NonNull Response<ResponsePayCredit> response) {
                ServerUtility.hideNewProgressbar();
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getSuccess() == 1) {
                            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                vib.vibrate(200);
                            }

                            if (!TextUtils.isEmpty(response.body().getGatewayResponse())) {
                                Intent i = new Intent(context, ActivityCardOtp.class);
                                i.putExtra("gate_way", response.body().getGatewayResponse());
                                startActivityForResult(i, 200);
                            } else {
                                relativeCreditCard.setVisibility(View.GONE);
                                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                                i.putExtra("orderNumber", orderNumber);
                                i.putExtra("totalAmount", totalAmount);
                                i.putExtra("paymentMethod", paymentMethod);
                                startActivityForResult(i, 500);
                                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                            }
                            // The same final overwrite as in getPay: without an OTP step the
                            // status ends true, and with one it stays false until the OTP result
                            // arrives.
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, TextUtils.isEmpty(response.body().getGatewayResponse()));
                        } else {
                            relativeCreditCard.setVisibility(View.GONE);
                            Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                            i.putExtra("orderNumber", orderNumber);
                            i.putExtra("totalAmount", totalAmount);
                            i.putExtra("paymentMethod", paymentMethod);
                            startActivityForResult(i, 500);
                            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                        }
                    } else {
                        relativeCreditCard.setVisibility(View.GONE);
                        Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                        i.putExtra("orderNumber", orderNumber);
                        i.putExtra("totalAmount", totalAmount);
                        i.putExtra("paymentMethod", paymentMethod);
                        startActivityForResult(i, 500);
                        SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                    }
                } else {
                    relativeCreditCard.setVisibility(View.GONE);
                    Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                    i.putExtra("orderNumber", orderNumber);
                    i.putExtra("totalAmount", totalAmount);
                    i.putExtra("paymentMethod", paymentMethod);
                    startActivityForResult(i, 500);
                    SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponsePayCredit> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                i.putExtra("orderNumber", orderNumber);
                i.putExtra("totalAmount", totalAmount);
                i.putExtra("paymentMethod", paymentMethod);
                startActivityForResult(i, 500);
                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, false);
            }
        });
    }

    /**
     * Handles results from the web page and from confirmation screens started with request code
     * 500, and from the OTP screen with code 200. When data comes back, the payment status is
     * taken from its "isSuccess" extra, defaulting to false, and the confirmation screen opens
     * with the stored order fields. A result without data, such as leaving a screen with no result
     * set, opens nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && data != null) {
            Intent i = new Intent(context, ActivityPaymentConfirmation.class);
            i.putExtra("orderNumber", orderNumber);
            i.putExtra("totalAmount", totalAmount);
            i.putExtra("paymentMethod", paymentMethod);

            // A true status here makes onResume finish checkout when the user comes back from the
            // confirmation screen.
            SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, data.getBooleanExtra("isSuccess", false));
            startActivity(i);
        }
        // The OTP result is handled the same way as code 500. Without data, the payment status
        // keeps whatever getPay or getPaySavedCard last set.
        if (requestCode == 200) {
            if (data != null) {
                Intent i = new Intent(context, ActivityPaymentConfirmation.class);
                i.putExtra("orderNumber", orderNumber);
                i.putExtra("totalAmount", totalAmount);
                i.putExtra("paymentMethod", paymentMethod);

                SessionCheckout.setBookingPaymentStatusShared(ActivityCheckout.this, data.getBooleanExtra("isSuccess", false));
                startActivity(i);
            }
        }
    }
}
