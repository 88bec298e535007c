/*
 * Shows the signed-in user's cart and keeps it in step with the server. Each onResume calls
 * getCart, which clears the product, total and voucher lists and refills them from the reply. The
 * three lists are handed to their adapters once in init and are only cleared and refilled in place
 * after that, never replaced. The reply also sets the state the checkout button reads: the static
 * data, hasShipping, validForProceed and message. The clear label empties the lists on screen at
 * once, then emptyAllCart asks the server to clear the cart and reloads it through getCart.
 */
package com.elvobex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCheckout;
import com.elvobex.ActivityDeliveryOptionAddress;
import com.elvobex.ActivityLoginOptions;
import com.elvobex.R;
import com.elvobex.adapters.AdapterCartItemSubTotalList;
import com.elvobex.adapters.AdapterFragmentCartItemList;
import com.elvobex.adapters.AdapterFragmentCartVoucher;
import com.elvobex.menu.ActivityDashboard;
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

public class FragmentCartView extends Fragment {

    View rootView;
    Context context;
    Session session;

    ArrayList<Product> arrayListCartProduct;
    AdapterFragmentCartItemList adapterCartItemList;
    AdapterCartItemSubTotalList adapterCartItemSubTotalList;
    AdapterFragmentCartVoucher adapterFragmentCartVoucher;

    ArrayList<Voucher> arrayListCartVoucher;
    ArrayList<Total> arrayListSubTotals;

    RecyclerView recyclerViewCartItem,recyclerViewCartItemTotals,recyclerViewCartVoucher;
    RelativeLayout relativeLayoutProceedToCheckout;
    RelativeLayout relativeLayoutEmpty;
    RelativeLayout cartLayout;
    /**
     * Static, so the last loaded cart is shared by every instance of this class and outlives the
     * view. It is replaced only when a reply has success 1 and carries data, and is never set back
     * to null.
     */
    public static Data data;

    /**
     * A value of 1 sends checkout to the address screen; any other value goes straight to
     * ActivityCheckout. It is taken from the last successful cart reply that carried data.
     */
    public int hasShipping = 0;
    TextView textViewClear;
    /**
     * False until the first cart reply with a body arrives; after that it is true only when that
     * reply listed no errors.
     */
    private boolean validForProceed;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Holds the first error text of the last cart reply, or an empty string when that reply had
     * none. It stays null until a reply with a body arrives.
     */
    private String message;

    /**
     * Read from the "isFromMenu" argument. True wires the menu button to the drawer; false shows a
     * back button that pops the back stack.
     */
    boolean isFromMenu = false;
    DialogueProgress progressDialog;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.activity_cart_view, viewGroup, false);
        context = getActivity();
        session = new Session(context);
        // Without arguments isFromMenu keeps its default of false, so the back button is used.
        if (getArguments() != null) {
            isFromMenu = getArguments().getBoolean("isFromMenu", false);
        }
        // init must run before setMenu, because the clear listener set in setMenu uses the lists
        // and adapters that init creates.
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        recyclerViewCartItem = rootView.findViewById(R.id.recyclerViewCartItem);
        recyclerViewCartItemTotals = rootView.findViewById(R.id.recyclerViewCartItemTotals);
        recyclerViewCartVoucher = rootView.findViewById(R.id.recyclerViewCartVoucher);
        relativeLayoutProceedToCheckout = rootView.findViewById(R.id.relativeLayoutProceedToCheckout);
        relativeLayoutEmpty = rootView.findViewById(R.id.relativeLayoutEmpty);
        cartLayout = rootView.findViewById(R.id.cartLayout);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);

        recyclerViewCartItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListCartProduct = new ArrayList<>();
        adapterCartItemList = new AdapterFragmentCartItemList(this, arrayListCartProduct);
        recyclerViewCartItem.setAdapter(adapterCartItemList);

        recyclerViewCartVoucher.setLayoutManager(new LinearLayoutManager(context));
        arrayListCartVoucher = new ArrayList<>();
        adapterFragmentCartVoucher = new AdapterFragmentCartVoucher(this, arrayListCartVoucher);
        recyclerViewCartVoucher.setAdapter(adapterFragmentCartVoucher);


        recyclerViewCartItemTotals.setLayoutManager(new LinearLayoutManager(context));
        arrayListSubTotals = new ArrayList<>();
        // The item and voucher adapters receive the fragment itself, while the totals adapter
        // receives only the context.
        adapterCartItemSubTotalList = new AdapterCartItemSubTotalList(context, arrayListSubTotals);
        recyclerViewCartItemTotals.setAdapter(adapterCartItemSubTotalList);


        // Checkout opens only once a cart has been loaded into data; until then a logged-in tap
        // does nothing, and on a cart with an error it shows that error. Only the address screen
        // receives the cart as an extra.
        relativeLayoutProceedToCheckout.setOnClickListener(v -> {
            Intent intent;
            // A logged-out user is sent to the login options whatever state the cart is in.
            if (session.isLogin()) {

                if (validForProceed) {
                    if (data != null) {
                        // Example: with hasShipping 1 the address screen opens and gets the cart
                        // as "cart". With 0 ActivityCheckout opens with isFromCoupon set to true.
                        if (hasShipping == 1) {
                            intent = new Intent(context, ActivityDeliveryOptionAddress.class);
                            intent.putExtra("cart", data);
                        } else {
                            intent = new Intent(context, ActivityCheckout.class);
                            intent.putExtra("isFromCoupon", true);
                        }
                        startActivity(intent);
                    }
                } else if (message != null) {
                    ServerUtility.showAlert(context, message);
                }
            } else {
                startActivity(new Intent(context, ActivityLoginOptions.class));

            }
        });
    }


    /**
     * Runs on every return to the fragment, so the cart is fetched again each time. The booking
     * payment status in SessionCheckout is set to false before the reload. getCart answers
     * asynchronously on a later main-thread callback, so starting the shimmer after the call still
     * comes before the reply.
     */
    public void onResume(){
        super.onResume();
        SessionCheckout.setBookingPaymentStatusShared(context,false);
        getCart();
        mShimmerViewContainer.startShimmer();
    }


    /**
     * The menu button is made visible in both branches, but only the isFromMenu branch gives it a
     * click action.
     */
    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        ImageView imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMenu.setVisibility(View.VISIBLE);

        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.YOURBAG));

         // The clear label is shown here. getCart hides it again when a reply leaves no products
         // and no vouchers.
         textViewClear = rootView.findViewById(R.id.textViewClear);
        textViewClear.setVisibility(View.VISIBLE);
        textViewClear.setText(getResources().getString(R.string.CLEAR));

        if (isFromMenu) {
            imageViewMenu.setVisibility(View.VISIBLE);
            imageViewMenu.setOnClickListener(v -> ActivityDashboard.openDrawer());
        } else {
            imageViewBack.setVisibility(View.VISIBLE);
            imageViewBack.setOnClickListener(v -> getFragmentManager().popBackStack());
        }

        // The empty state is shown at once, before the server replies. The view is rebuilt from
        // getCart once the server answers.
        textViewClear.setOnClickListener(view -> {
            // The lists are cleared and the adapters notified before the request goes out, so the
            // rows vanish at once.
            arrayListCartProduct.clear();
            arrayListSubTotals.clear();
            arrayListCartVoucher.clear();
            adapterCartItemList.notifyDataSetChanged();
            adapterFragmentCartVoucher.notifyDataSetChanged();
            adapterCartItemSubTotalList.notifyDataSetChanged();

            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            relativeLayoutProceedToCheckout.setVisibility(View.GONE);
            emptyAllCart();

        });

    }


    /**
     * Shows a one-button dialog titled "Login" with the given text. Messages.TransctionFailed is
     * first swapped for the localized failMessage string. message must not be null, because equals
     * is called on it. Tapping OK stores isFromCart = true in the session preferences.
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

        textViewOk.setOnClickListener(view -> {
            session.setPrefValue("isFromCart",true);
        });
        dialog.show();

    }

    /**
     * Asks the server to remove every cart item. Status 500 opens the maintenance screen. On
     * success == 1 the device vibrates for 200 ms. The cart is reloaded after any other reply
     * too, and after a failure, which is alerted. The progress bar is hidden on every outcome.
     */
    public void emptyAllCart() {
        progressDialog = new DialogueProgress();
        // getActivity() is dereferenced, so this must run while the fragment is attached to an
        // activity.
        ServerUtility.showNewProgressbar(getActivity().getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        // A new authorized client is built with the current token on each call. The holder is
        // passed to the client factory before it holds a service and is filled right after.
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().removeAllFromCart().enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(@NonNull Call<ResponseError> call, @NonNull Response<ResponseError> response) {
                ServerUtility.hideNewProgressbar();
                // A 500 reply opens maintenance and skips the reload, so the lists stay as empty
                // as the clear tap left them.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                } else {
                    if (response.body() != null && response.body().getSuccess() == 1) {
                        // API 26 and above use a one-shot VibrationEffect at default amplitude.
                        // Older versions use the plain vibrate call with a duration in
                        // milliseconds.
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(200);
                        }
                    }
                    // Reloaded after any reply, so a refused clear shows the cart the server holds.
                    getCart();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseError> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                // At this point the lists are already empty from the clear tap; getCart brings
                // back whatever the server still holds.
                ServerUtility.showAlert(context, Messages.TransctionFailed);
                getCart();
            }
        });
    }

    /**
     * Fetches the cart and rebuilds the three lists from it. The lists are cleared before the
     * status is checked, so a 500 reply leaves them empty and returns before any adapter is
     * notified. The row lists and the empty or filled layout change only when the body is
     * non-null.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {

                arrayListCartProduct.clear();
                arrayListSubTotals.clear();
                arrayListCartVoucher.clear();
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                if (response.body() != null) {
                    // An error list with at least one entry blocks checkout and is shown at once.
                    // Its first entry's toString becomes the message shown on a later checkout
                    // tap.
                    if (response.body().getError() != null && response.body().getError().size() > 0) {
                        validForProceed = false;
                        message = response.body().getError().get(0).toString();
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    } else {
                        validForProceed = true;
                        message = "";
                    }
                    // Rows are filled only when success is 1 and data is present. Any other reply
                    // with a body leaves all three lists empty, which the check further down turns
                    // into the empty state.
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            data = response.body().getData();
                            // getProducts, getTotals and getVouchers must not be null here. Size
                            // is called on the first and last, and ArrayList.addAll throws on a
                            // null collection.
                            if (response.body().getData().getProducts().size() > 0) {
                                arrayListCartProduct.addAll(response.body().getData().getProducts());
                            }

                            arrayListSubTotals.addAll(response.body().getData().getTotals());

                            if (response.body().getData().getVouchers().size() > 0) {
                                recyclerViewCartVoucher.setVisibility(View.VISIBLE);
                                arrayListCartVoucher.addAll(response.body().getData().getVouchers());
                            } else {
                                recyclerViewCartVoucher.setVisibility(View.GONE);
                            }

                            hasShipping = response.body().getData().getHasShipping();

                            // The shimmer is hidden and the cart layout shown only on this path. A
                            // reply without success 1 or without data leaves the shimmer running.
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            cartLayout.setVisibility(View.VISIBLE);


                        }

                    } else if (!validForProceed) {
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }

                    // Example: 0 products and 1 voucher still counts as a cart, so checkout and
                    // clear stay visible. 0 products and 0 vouchers show the empty layout and hide
                    // both.
                    if (arrayListCartProduct.size() > 0 || arrayListCartVoucher.size() > 0) {
                        relativeLayoutEmpty.setVisibility(View.GONE);
                        textViewClear.setVisibility(View.VISIBLE);
                        relativeLayoutProceedToCheckout.setVisibility(View.VISIBLE);
                    }else{
                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                        textViewClear.setVisibility(View.GONE);
                        relativeLayoutProceedToCheckout.setVisibility(View.GONE);
                    }

                }

                // Reached after every reply except a 500, including one with a null body. The
                // adapter's isCartUpdating flag is set back to false here each time.
                adapterCartItemList.notifyDataSetChanged();
                adapterFragmentCartVoucher.notifyDataSetChanged();
                adapterCartItemList.isCartUpdating = false;
                adapterCartItemSubTotalList.notifyDataSetChanged();

            }

            @Override
            public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                // On failure only the shimmer animation stops. It stays visible, and the lists
                // keep their last contents.
                Log.v("TAG", "onFailure" + t.getMessage());
                mShimmerViewContainer.stopShimmer();
            }
        });
    }
}
