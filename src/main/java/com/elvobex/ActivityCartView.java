/*
 * Shows the signed-in user's bag by filling three lists (products, vouchers, totals) from the
 * server's cart reply, and the bottom button then sends the user to address selection, to checkout
 * or to login. onCreate reads the voucher flag before init, so init can show the success banner.
 * onResume reloads the cart each time the screen comes back, so changes made elsewhere appear
 * here. getCart is the one place that refills the lists and picks between the empty view and the
 * checkout button, and the clear-all action ends by calling it. The fields validForProceed,
 * message and hasShipping and the static data carry the last reply into the checkout click
 * handler.
 */
package com.elvobex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterCartItemList;
import com.elvobex.adapters.AdapterCartItemSubTotalList;
import com.elvobex.adapters.AdapterCartVoucher;
import com.elvobex.models.CartView.Data;
import com.elvobex.models.CartView.Product;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.CartView.Total;
import com.elvobex.models.CartView.Voucher;
import com.elvobex.models.ResponseError;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.utility.SessionCheckout;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCartView extends AppCompatActivity {

    Context context;
    RecyclerView recyclerViewCartItem;
    RecyclerView recyclerViewCartVoucher;
    ArrayList<Product> arrayListCartProduct;
    ArrayList<Total> arrayListSubTotals;
    ArrayList<Voucher> arrayListCartVoucher;
    AdapterCartItemList adapterCartItemList;
    AdapterCartItemSubTotalList adapterCartItemSubTotalList;
    AdapterCartVoucher adapterCartVoucher;
    Session session;
    DialogueProgress progressDialog;
    TextView textViewClear, textViewSuccessVoucher;
    RelativeLayout relativeLayoutProceedToCheckout, relativeLayoutEmpty, relativeLayoutSuccessFull;
    /**
     * Copied from the last cart reply. A value of 1 sends checkout through the delivery address
     * screen; any other value goes straight to checkout.
     */
    public int hasShipping = 0;
    /**
     * Static, so the last loaded cart is shared by every instance of this screen and outlives it.
     * It is passed as the "cart" extra when shipping is needed, and it is replaced only when a
     * successful reply carries data.
     */
    public static Data data;
    RecyclerView recyclerViewCartItemTotals;
    /**
     * False while the last cart reply carried an error, in which case the checkout button shows
     * message instead of moving on. It starts false, so until the first reply arrives a tap shows
     * an alert with the empty message.
     */
    private boolean validForProceed;
    private String message = "";
    RelativeLayout cartLayout;
    /**
     * Taken from the intent extra. When true, init shows the gift-voucher banner for three
     * seconds.
     */
    boolean isFromVoucher;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_view);
        context = ActivityCartView.this;
        session = new Session(context);
        // The flag is read before init runs, because init checks it to decide whether to show the
        // banner.
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra("isFromVoucher", false)) {
            isFromVoucher = getIntent().getBooleanExtra("isFromVoucher", false);
        }
        init();
        setMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the stored booking-payment status each time the bag is shown. The shimmer runs
        // until getCart finishes with data.
        SessionCheckout.setBookingPaymentStatusShared(ActivityCartView.this, false);
        mShimmerViewContainer.startShimmer();
        getCart();
    }

    /**
     * Each list is created once here and handed to its adapter. getCart clears and refills these
     * same objects and then notifies the adapters, rather than creating new lists.
     */
    public void init() {
        recyclerViewCartItem = findViewById(R.id.recyclerViewCartItem);
        recyclerViewCartItemTotals = findViewById(R.id.recyclerViewCartItemTotals);
        recyclerViewCartVoucher = findViewById(R.id.recyclerViewCartVoucher);
        relativeLayoutProceedToCheckout = findViewById(R.id.relativeLayoutProceedToCheckout);
        relativeLayoutEmpty = findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        cartLayout = findViewById(R.id.cartLayout);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        textViewSuccessVoucher = findViewById(R.id.textViewSuccessVoucher);
        recyclerViewCartItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListCartProduct = new ArrayList<>();
        adapterCartItemList = new AdapterCartItemList(context, arrayListCartProduct);
        recyclerViewCartItem.setAdapter(adapterCartItemList);

        recyclerViewCartVoucher.setLayoutManager(new LinearLayoutManager(context));
        arrayListCartVoucher = new ArrayList<>();
        adapterCartVoucher = new AdapterCartVoucher(context, arrayListCartVoucher);
        recyclerViewCartVoucher.setAdapter(adapterCartVoucher);

        recyclerViewCartItemTotals.setLayoutManager(new LinearLayoutManager(context));
        arrayListSubTotals = new ArrayList<>();
        adapterCartItemSubTotalList = new AdapterCartItemSubTotalList(context, arrayListSubTotals);
        recyclerViewCartItemTotals.setAdapter(adapterCartItemSubTotalList);


        // Login is checked first, then validForProceed, then data. Example: a logged-in user whose
        // last reply had no error and hasShipping 1 goes to the address screen with the cart; with
        // hasShipping 0 the user goes to checkout with isFromCoupon set to true. A null data falls
        // back to the login options screen.
        relativeLayoutProceedToCheckout.setOnClickListener(view -> {
            if (session.isLogin()) {
                if (validForProceed) {
                    if (data != null) {
                        Intent intent = null;
                        if (hasShipping == 1) {
                            intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                            intent.putExtra("cart", data);
                        } else {
                            intent = new Intent(context, ActivityCheckout.class);
                            intent.putExtra("isFromCoupon", true);
                        }
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, ActivityLoginOptions.class));
                    }
                } else {
                    ServerUtility.showAlert(context, message);
                }
            } else {
                startActivity(new Intent(context, ActivityLoginOptions.class));
            }
        });

        if (isFromVoucher) {
            textViewSuccessVoucher.setText(getResources().getString(R.string.giftVoucherAdded));
            relativeLayoutSuccessFull.setVisibility(View.VISIBLE);
            // Hides the banner again after 3000 ms, posted on the main thread.
            new Handler().postDelayed(() -> relativeLayoutSuccessFull.setVisibility(View.GONE), 3000);
        }

    }

    public void setMenu() {

        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.YOURBAG));
        textViewClear = findViewById(R.id.textViewClear);

        //Click Listener
        imageViewClose.setOnClickListener(v -> {
            session.setPrefValue("isFromCartView", "1");
            finish();
        });
        // The lists are cleared and the empty view is shown before the server call. The cart is
        // reloaded from the server whatever the call's outcome.
        textViewClear.setOnClickListener(v -> {
            arrayListCartProduct.clear();
            arrayListSubTotals.clear();
            adapterCartItemList.notifyDataSetChanged();
            adapterCartItemSubTotalList.notifyDataSetChanged();
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            relativeLayoutProceedToCheckout.setVisibility(View.GONE);
            emptyAllCart();
        });
    }

    /**
     * Sends one request to remove every cart item using the current token, with a progress bar
     * shown until the reply arrives. Assigning progressDialog also makes later getCart replies
     * call hideNewProgressbar, because getCart checks this field for null.
     */
    public void emptyAllCart() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        // The holder is given to the client before the service exists and is filled right after
        // the service is created, before the request is enqueued.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);
        apiService.removeAllFromCart().enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                ServerUtility.hideNewProgressbar();
                // A missing body or HTTP 500 opens the maintenance screen and skips the reload.
                if (response.body() == null || response.code() == 500) {
                    ServerUtility.redirectMaintenance(ActivityCartView.this);
                    return;
                }
                // Only success == 1 vibrates. Any result reloads the cart, so a refused clear
                // shows the items the server still holds.
                if (response.body().getSuccess() == 1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and later take a VibrationEffect, and older devices use the
                    // deprecated millisecond overload; both vibrate for 200 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                }
                getCart();
            }

            @Override
            public void onFailure(Call<ResponseError> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                getCart();
            }
        });

    }

    /**
     * Builds a dialog from the common alert layout with no window title bar, puts "Login" in its
     * title view and replaces the TransctionFailed constant with the localized fail string.
     * Pressing OK closes this screen and stores isFromCart true in the session. The dialog is
     * shown only while the activity is not finishing.
     */
    public void showAlert(final Context context, String message) {
        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewTitle.setText("Login");
        textViewDescription.setText(message);

        textViewOk.setOnClickListener(v -> {
            finish();
            session.setPrefValue("isFromCart", true);
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Fetches the cart and rebuilds all three lists from the reply. The lists are emptied first,
     * so each reply replaces the previous contents instead of adding to them.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);

        apiService.getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                arrayListCartProduct.clear();
                arrayListSubTotals.clear();
                arrayListCartVoucher.clear();
                if (response.body() == null || response.code() == 500) {
                    ServerUtility.redirectMaintenance(ActivityCartView.this);
                    return;
                }
                // Any error entry blocks checkout. Its first item is shown now and kept as the
                // text to show when the checkout button is tapped. A null or empty error list
                // allows checkout again.
                if (response.body().getError() != null && response.body().getError().size() > 0) {
                    validForProceed = false;
                    message = response.body().getError().get(0).toString();
                    ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                } else {
                    validForProceed = true;
                    message = "";
                }
                // The lists are filled only when success is 1 and data is present. Otherwise they
                // stay empty, and the empty view is chosen below.
                if (response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        // The progress bar is hidden here only if emptyAllCart has run at some
                        // point, because that is the only place progressDialog is assigned.
                        if (progressDialog != null) {
                            ServerUtility.hideNewProgressbar();
                        }
                        data = response.body().getData();
                        if (response.body().getData().getProducts().size() > 0) {
                            arrayListCartProduct.addAll(response.body().getData().getProducts());
                        }
                        // Totals are added without a size check, unlike products and vouchers.
                        arrayListSubTotals.addAll(response.body().getData().getTotals());

                        // A cart that holds vouchers hides the clear action; a cart without
                        // vouchers shows it.
                        if (response.body().getData().getVouchers().size() > 0) {
                            recyclerViewCartVoucher.setVisibility(View.VISIBLE);
                            arrayListCartVoucher.addAll(response.body().getData().getVouchers());
                            textViewClear.setVisibility(View.GONE);
                        } else {
                            recyclerViewCartVoucher.setVisibility(View.GONE);
                            textViewClear.setVisibility(View.VISIBLE);
                        }
                        hasShipping = response.body().getData().getHasShipping();
                        // The shimmer is swapped for the cart layout only on a successful reply
                        // with data. On other replies the shimmer stays on screen.
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        cartLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                }
                // Vouchers count as content too. Example: zero products and one voucher still
                // hides the empty view and shows the checkout button.
                if (arrayListCartProduct.size() > 0 || arrayListCartVoucher.size() > 0) {
                    relativeLayoutEmpty.setVisibility(View.GONE);
                    relativeLayoutProceedToCheckout.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutEmpty.setVisibility(View.VISIBLE);
                    relativeLayoutProceedToCheckout.setVisibility(View.GONE);

                }

                adapterCartItemList.notifyDataSetChanged();
                adapterCartVoucher.notifyDataSetChanged();
                // Resets the adapter's isCartUpdating flag once the new list has been applied.
                adapterCartItemList.isCartUpdating = false;
                adapterCartItemSubTotalList.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                mShimmerViewContainer.stopShimmer();
            }
        });

    }

}
