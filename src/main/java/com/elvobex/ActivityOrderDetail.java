/*
 * Shows one order's details, fetched by the id passed in the "Order_id" intent extra, and lets the
 * user re-order its items into the basket. onCreate binds views and adapters in init, reads the
 * id, titles the screen and requests the detail. onResume restarts the loading shimmer and
 * refreshes the cart badge. The detail response fills the text fields, refills the product and
 * voucher lists the adapters were built over, and swaps the shimmer for the content. The re-order
 * panel calls reOrder, whose success alert finishes the activity when the user taps OK.
 */
package com.elvobex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterOrderDetailVoucher;
import com.elvobex.adapters.AdapterOrderItemList;
import com.elvobex.adapters.AdapterOrderSubTotalList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.OrderDetail.Product;
import com.elvobex.models.OrderDetail.ResponseOrderHistory;
import com.elvobex.models.OrderDetail.Total;
import com.elvobex.models.OrderDetail.Voucher;
import com.elvobex.models.ResponseReOrder;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class ActivityOrderDetail extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate before init runs, because init already uses it for
     * layout managers and adapters.
     */
    Context context;
    Session session;
    private ShimmerFrameLayout mShimmerViewContainer;
    TextView textViewEditStatus, textViewEditDate, textViewPaymentInfo, textViewDeliveryAddress, textViewItemNumber, textViewTotalPrice,textViewDeliveryMsg;
    /**
     * Handed once to the item adapter in init. Each detail response clears and refills this same
     * instance and then calls notifyDataSetChanged.
     */
    List<Product> orderProductList;
    RecyclerView recyclerViewOrderItem, recyclerViewPriceSummary, recyclerViewOrderVoucherItem;
    AdapterOrderItemList adapterOrderItemList;
    AdapterOrderDetailVoucher adapterOrderDetailVoucher;
    /**
     * Same pattern as orderProductList, for the voucher adapter.
     */
    ArrayList<Voucher> arrayListOrderVoucher;
    RelativeLayout layoutOrderDetails;
    RelativeLayout relativeLayoutReOrder, relativeLayoutCancel, relativeReOrder, relativeLayoutAddToBasket,relativeLayoutExtraMsg;
    /**
     * Stays empty until onCreate reads the extra. The title, the detail request and the re-order
     * request all use it.
     */
    String orderId = "";
    ImageBadgeView imageViewEndOption;
    ImageView imageCardBackground;
    DialogueProgress progressDialog;
    TextView textViewDeliveryAddressTitle;
    RelativeLayout relativeLayoutOrderAddress;

    TextView transactionSummary;
    RelativeLayout relativeLayoutOrderTransAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        context=this;
        session = new Session(context);

        // Views and adapters are bound before any request starts, so they exist when a response
        // arrives.
        init();

        orderId = getIntent().getStringExtra("Order_id");

        // The title embeds orderId, so setMenu must run after the extra is read.
        setMenu();
        getOrderDetails();
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        // Appends " #" and the id to the title string resource, so id "57" gives that string
        // followed by " #57".
        textViewTitle.setText(getResources().getString(R.string.orderTitle).concat(" #"+orderId));
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> finish());
    }

    public void init(){
        relativeLayoutOrderAddress = findViewById(R.id.relativeLayoutOrderAddress);
        transactionSummary = findViewById(R.id.transactionSummary);
        relativeLayoutOrderTransAction = findViewById(R.id.relativeLayoutOrderTransAction);
        textViewEditStatus = findViewById(R.id.textViewEditStatus);
        textViewEditDate = findViewById(R.id.textViewEditDate);
        textViewPaymentInfo = findViewById(R.id.textViewPaymentInfo);
        textViewDeliveryAddress = findViewById(R.id.textViewDeliveryAddress);
        textViewItemNumber = findViewById(R.id.textViewItemNumber);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewDeliveryMsg = findViewById(R.id.textViewDeliveryMsg);
        textViewDeliveryAddressTitle = findViewById(R.id.textViewDeliveryAddressTitle);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imageCardBackground = findViewById(R.id.imageCardBackground);
        relativeLayoutCancel = findViewById(R.id.relativeLayoutCancel);
        relativeLayoutAddToBasket = findViewById(R.id.relativeLayoutAddToBasket);
        relativeLayoutReOrder = findViewById(R.id.relativeLayoutReOrder);
        relativeReOrder = findViewById(R.id.relativeReOrder);
        recyclerViewOrderItem = findViewById(R.id.recyclerViewOrderItem);
        recyclerViewPriceSummary = findViewById(R.id.recyclerViewPriceSummary);
        recyclerViewOrderVoucherItem = findViewById(R.id.recyclerViewOrderVoucherItem);
        layoutOrderDetails = findViewById(R.id.layoutOrderDetails);
        relativeLayoutExtraMsg = findViewById(R.id.relativeLayoutExtraMsg);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        imageViewEndOption.setVisibility(View.VISIBLE);

        // The confirmation panel relativeReOrder is opened by the re-order row and closed by a tap
        // on the card background or on cancel. Only the add-to-basket button inside it sends the
        // request.
        relativeLayoutReOrder.setOnClickListener(view -> relativeReOrder.setVisibility(View.VISIBLE));

        imageCardBackground.setOnClickListener(view -> relativeReOrder.setVisibility(View.GONE));

        relativeLayoutCancel.setOnClickListener(view -> relativeReOrder.setVisibility(View.GONE));

        // The badge icon opens the cart screen.
        imageViewEndOption.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));

        relativeLayoutAddToBasket.setOnClickListener(view -> reOrder());

        // The summary list gets only a layout manager here. Its adapter is created per response
        // because it is built over that response's totals.
        recyclerViewPriceSummary.setLayoutManager(new LinearLayoutManager(context));

        recyclerViewOrderItem.setLayoutManager(new LinearLayoutManager(context));
        orderProductList=new ArrayList<>();
        adapterOrderItemList=new AdapterOrderItemList(context,orderProductList);
        recyclerViewOrderItem.setAdapter(adapterOrderItemList);

        recyclerViewOrderVoucherItem.setLayoutManager(new LinearLayoutManager(context));
        arrayListOrderVoucher=new ArrayList<>();
        adapterOrderDetailVoucher=new AdapterOrderDetailVoucher(context,arrayListOrderVoucher);
        recyclerViewOrderVoucherItem.setAdapter(adapterOrderDetailVoucher);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer restarts and the badge is fetched again on every resume, so returning from
        // the cart shows the current count.
        mShimmerViewContainer.startShimmer();
        getCart();
    }

    /**
     * Sets the cart badge to the total product count on success with data, and to 0 on success
     * without data. A null body or another success value leaves the badge as it was. A failure is
     * only logged.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        // The holder goes into the client builder while still empty, so set must follow create
        // before get is called.
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityOrderDetail.this, session.getToken(), myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));

        myServiceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                        } else  {
                            imageViewEndOption.setBadgeValue(0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG","onFailure"+t.getMessage());

            }
        });
    }

    /**
     * Fetches the order by orderId and fills the screen. When ServerUtility reports the device
     * offline, no request is sent and the shimmer keeps running.
     */
    public void getOrderDetails() {

        if (ServerUtility.isOnline(context)) {


            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));
            myServiceHolder.get().getOrderDetail(""+orderId).enqueue(new Callback<ResponseOrderHistory>() {
                @Override
                public void onResponse(Call<ResponseOrderHistory> call, Response<ResponseOrderHistory> response) {
                    // HTTP 500 opens the maintenance screen and skips all body handling.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }

                    if (response.body() != null) {
                        // The screen is filled only when the HTTP code is 200 and the success flag
                        // is 1. Any other body shows the first entry of its error list, or the
                        // generic failure message when the list is empty.
                        if (response.code() == 200 && response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                textViewEditStatus.setText(response.body().getData().getOrderStatusId());
                                textViewEditDate.setText(response.body().getData().getDateAdded());
                                textViewPaymentInfo.setText(response.body().getData().getPaymentMethod());
                                // The address is rendered as HTML. An empty or null address hides
                                // both the text and its row.
                                if (!TextUtils.isEmpty(response.body().getData().getShippingAddress())) {
                                    textViewDeliveryAddress.setVisibility(View.VISIBLE);
                                    relativeLayoutOrderAddress.setVisibility(View.VISIBLE);
                                    textViewDeliveryAddress.setText(Html.fromHtml(response.body().getData().getShippingAddress()));
                                } else {
                                    textViewDeliveryAddress.setVisibility(View.GONE);
                                    relativeLayoutOrderAddress.setVisibility(View.GONE);
                                }

                                // Both lists are cleared before refilling, so a repeated response
                                // does not append duplicates. The item count is set only when
                                // products exist, so an order without products keeps the previous
                                // count text.
                                orderProductList.clear();
                                arrayListOrderVoucher.clear();
                                if (response.body().getData().getProducts().size() > 0) {
                                    orderProductList.addAll(response.body().getData().getProducts());
                                    textViewItemNumber.setText("" + response.body().getData().getProducts().size());
                                }

                                // The transaction row is shown only when the payment method is not
                                // "Cash On Delivery" in any letter case, at least one history
                                // exists, and the first history's comment is non-empty. That
                                // comment is rendered as HTML. For example, "cash on delivery"
                                // hides the row whatever the histories hold.
                                if(!response.body().getData().getPaymentMethod().equalsIgnoreCase("Cash On Delivery") && !(response.body().getData().getHistories().size()==0)) {
                                    if(TextUtils.isEmpty(response.body().getData().getHistories().get(0).getComment())) {
                                        relativeLayoutOrderTransAction.setVisibility(View.GONE);
                                    }else{
                                        relativeLayoutOrderTransAction.setVisibility(View.VISIBLE);
                                        transactionSummary.setText(Html.fromHtml(response.body().getData().getHistories().get(0).getComment()));
                                    }

                                }else{
                                    relativeLayoutOrderTransAction.setVisibility(View.GONE);
                                }

                                // A total sets the price only when its lowercased title equals
                                // "total". "Total" matches, while "Sub-Total" becomes "sub-total"
                                // and does not. If several match, the last one wins. If none
                                // match, the price text is left unchanged.
                                for (Total total : response.body().getData().getTotals()) {
                                    if (total.getTitle().toLowerCase().equals("total")) {
                                        textViewTotalPrice.setText(total.getValue());
                                    }
                                }
                                // The voucher list is made visible when vouchers exist. It is not
                                // hidden on this path when there are none.
                                if((response.body().getData().getVouchers().size()>0)){
                                    recyclerViewOrderVoucherItem.setVisibility(View.VISIBLE);
                                    arrayListOrderVoucher.addAll(response.body().getData().getVouchers());
                                }
                                // The order comment is rendered as HTML in the extra-message row,
                                // which is hidden when the comment is empty or null.
                                if (!TextUtils.isEmpty(response.body().getData().getComment())) {
                                    relativeLayoutExtraMsg.setVisibility(View.VISIBLE);
                                    textViewDeliveryMsg.setText(Html.fromHtml(response.body().getData().getComment()));
                                } else {
                                    relativeLayoutExtraMsg.setVisibility(View.GONE);
                                }


                                // Both adapters are notified only after their lists are refilled.
                                // The summary list gets a new adapter over this response's totals.
                                adapterOrderItemList.notifyDataSetChanged();
                                adapterOrderDetailVoucher.notifyDataSetChanged();
                                recyclerViewPriceSummary.setAdapter(new AdapterOrderSubTotalList(context, response.body().getData().getTotals()));
                                // Only this path hides the shimmer and shows the content: HTTP
                                // 200, success 1 and non-null data.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                layoutOrderDetails.setVisibility(View.VISIBLE);


                            }
                        } else {
                            ServerUtility.showAlert(context, response.body().getError().size() > 0 ? "" + response.body().getError().get(0) : Messages.TransctionFailed);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseOrderHistory> call, Throwable t) {
                    // On a transport failure the shimmer stops animating but stays visible, the
                    // content stays hidden, and the generic failure alert is shown.
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    mShimmerViewContainer.stopShimmer();
                }
            });
        }
    }

    /**
     * Asks the server to re-order orderId. Both callbacks hide the progress bar first, so it is
     * gone before any redirect or alert. On success, the saved booking extra message is cleared
     * and the server's message appears in this activity's alert, whose OK finishes the screen. A
     * non-success body shows its first error or the generic failure message. A transport failure
     * only hides the progress bar and prints the trace.
     */
    public void reOrder() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
        myServiceHolder.set(retrofit.create(ApiInterface.class));
        myServiceHolder.get().reOrder(orderId).enqueue(new Callback<ResponseReOrder>() {
            @Override
            public void onResponse(Call<ResponseReOrder> call, Response<ResponseReOrder> response) {
                ServerUtility.hideNewProgressbar();
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {

                        // Resets the stored booking extra message to an empty string before the
                        // success alert appears.
                        SessionCheckout.setBookingExtraMessageShared(context,"");
                        showAlert(context, "" + response.body().getMessage());
                    } else {
                        ServerUtility.showAlert(context, (response.body() != null&&response.body().getError().size()>0) ? response.body().getError().get(0).toString() : Messages.TransctionFailed);
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseReOrder> call, Throwable t) {
                ServerUtility.hideNewProgressbar();

                t.printStackTrace();
            }
        });

    }

    /**
     * Shows a titleless dialog with a transparent window background. Its OK button finishes the
     * activity. A message equal to Messages.TransctionFailed is replaced by the failMessage
     * string, and any other message is shown as given. Nothing is shown while the activity is
     * finishing, since a dialog needs a live window to attach to.
     */
    public void showAlert(final Context context, String message) {
        message = message.equals(Messages.TransctionFailed) ? context.getString(R.string.failMessage) : message;
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_common_alert);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView textViewTitle = alertDialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = alertDialog.findViewById(R.id.textViewOk);
        TextView textViewDesc = alertDialog.findViewById(R.id.textViewDescription);
        textViewDesc.setText(message);
        textViewOk.setOnClickListener(view -> {
            finish();
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

}
