/*
 * Fetches the user's shipping addresses from the server, lists them, and moves on to checkout with
 * the chosen one. init binds the views and gives the adapter addressList, the same list that
 * getAddress later clears and refills in place. onResume runs each time the screen returns, so the
 * list is fetched again after coming back from adding an address. A shimmer placeholder covers the
 * screen until a successful response hides it and shows the address section.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterShippingAddress;
import com.elvobex.models.ShippingAddress.Address;
import com.elvobex.models.ShippingAddress.ResponseShippingAddress;
import com.elvobex.utility.DialogueProgress;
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

/**
 * Lists the user's shipping addresses. Next passes chosenAddress on to ActivityCheckout.
 */
public class ActivityDeliveryOptionAddress extends AppCompatActivity {
    //--------------Objects----------------

    Context context;
    Session session;
    RecyclerView recyclerViewShippingAddress;
    AdapterShippingAddress adapterShippingAddress;
    public Address chosenAddress;
    /**
     * An empty string means no address is chosen. Next checks only this field, not
     * chosenAddress. This class never sets either field.
     */
    public String selectedAddress = "";
    RelativeLayout relativeLayoutNext, relativeLayoutAddNewAddress, relativeLayoutAddress;
    DialogueProgress progressDialog;
    /**
     * The adapter holds this exact list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<Address> addressList;
    private ShimmerFrameLayout mShimmerViewContainer;

    //------------Activity Override Methods------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_option_address);
        context = this;
        session = new Session(context);
        init();
        setMenu();

    }

    //------------Normal Methods------------

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitleHeader = findViewById(R.id.textViewTitle);
        textViewTitleHeader.setText(getResources().getString(R.string.CHECKOUT));
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());
    }

    public void init() {
        recyclerViewShippingAddress = findViewById(R.id.recyclerViewShippingAddress);
        relativeLayoutNext = findViewById(R.id.relativeLayoutNext);
        relativeLayoutAddNewAddress = findViewById(R.id.relativeLayoutAddNewAddress);
        relativeLayoutAddress = findViewById(R.id.relativeLayoutAddress);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        recyclerViewShippingAddress.setLayoutManager(new LinearLayoutManager(context));
        addressList = new ArrayList<>();
        adapterShippingAddress = new AdapterShippingAddress(context, addressList);
        recyclerViewShippingAddress.setAdapter(adapterShippingAddress);
        relativeLayoutNext.setOnClickListener(view -> {
            // TextUtils.isEmpty is true for both null and "", so either value blocks the move to
            // checkout and shows the alert.
            if (TextUtils.isEmpty(selectedAddress)) {
                ServerUtility.showAlert(context, context.getResources().getString(R.string.pleaseSelectAddress));
            } else {
                Intent intent = new Intent(context, ActivityCheckout.class);
                // chosenAddress goes in as an Intent extra, so Address must be Parcelable or
                // Serializable for this call to compile.
                intent.putExtra("selectedAddress", chosenAddress);
                startActivity(intent);
            }
        });
        relativeLayoutAddNewAddress.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityAddNewAddress.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer restarts on every resume and is stopped only in the success branch of
        // getAddress, so an error or failed call leaves it running.
        mShimmerViewContainer.startShimmer();
        boolean checkOutStatus = SessionCheckout.getBookingPaymentStatusShared(this);
        // finish() does not return from this method, so getAddress below is still called even when
        // the screen is closing.
        if(checkOutStatus){
            finish();
        }
        getAddress();
    }

    public void getAddress() {
        // The holder goes into the client builder first and receives the created service
        // afterwards, and both happen before the call is enqueued.
        MyServiceHolder mAuthorizedServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface authorizedService = ApiClient.getNewAuthorizedClient(context, token, mAuthorizedServiceHolder).create(ApiInterface.class);
        mAuthorizedServiceHolder.set(authorizedService);
        Call<ResponseShippingAddress> call = authorizedService.getShippingAddress();
        call.enqueue(new Callback<ResponseShippingAddress>() {
            @Override
            public void onResponse(Call<ResponseShippingAddress> call, Response<ResponseShippingAddress> response) {
                // The list is cleared on every response, including HTTP 500 and empty bodies, and
                // the adapter is told at once.
                addressList.clear();
                adapterShippingAddress.notifyDataSetChanged();
                // On HTTP 500 the user is sent to the maintenance screen; the list stays empty and
                // the address section stays hidden.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                } else {
                    if (response.body() != null) {
                        // When success is not 1 the cleared list is shown, the shimmer keeps
                        // running and the address section is not made visible.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (response.body().getData().getAddresses().get(i).getDefault().equals(1)) {
                                        addressList.add(response.body().getData().getAddresses().get(i));
                                    }
                                }
                                // Every address from the response is appended in the order the
                                // server sent it; the success branch reaches this only when data
                                // is non-null.
                                addressList.addAll(response.body().getData().getAddresses());
                            }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutAddress.setVisibility(View.VISIBLE);
                        }
                        // Runs for any non-null body, so the adapter redraws after the list is
                        // refilled, or shows it empty when success was not 1.
                        adapterShippingAddress.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseShippingAddress> call, Throwable t) {
                // A network failure is only logged: the list keeps its previous contents and the
                // shimmer is not stopped.
                Log.v("TAG", "onFailure" + t.getMessage());

            }

        });
    }

}
