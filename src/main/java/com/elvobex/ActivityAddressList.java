/*
 * Lists the user's saved addresses and, when opened for checkout, lets the user return one of them
 * to the caller. onCreate reads the checkout flag, init wires the list, adapter and buttons, and
 * setMenu sets up the title bar. Every onResume restarts the shimmer placeholder and calls
 * getAddress, whose callback refills the shared arrayListAddress and switches between shimmer,
 * list and empty views. The select button hands back the address at selectedAddressPosition as the
 * activity result.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterAddress;
import com.elvobex.models.AddressList.AddressList;
import com.elvobex.models.AddressList.ResponseGetAddress;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAddressList extends AppCompatActivity {
    Context context;
    Session session;
    /**
     * Index into arrayListAddress of the chosen address, -1 meaning none. Nothing in this class
     * changes it, but it is public, and the select button's handler refuses to finish while it is
     * below zero.
     */
    public int selectedAddressPosition=-1;
    /**
     * Comes from the "isForCheckout" intent extra, false when absent. It is passed to the adapter
     * and decides whether the select bar is shown.
     */
    Boolean isForCheckout=false;
    ArrayList<AddressList> arrayListAddress;
    AdapterAddress adapterAddress;

    RecyclerView recyclerViewAddressList;
    RelativeLayout relativeLayoutEmpty,relativeLayoutSelect,relativeLayoutAddNewAddress;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        context = this;
        session=new Session(context);
        isForCheckout=getIntent().getBooleanExtra("isForCheckout",false);
        // init must run before the check below because it looks up relativeLayoutSelect; without
        // it that field would still be null here.
        init();
        if(isForCheckout)
        {
            relativeLayoutSelect.setVisibility(View.VISIBLE);
        }
        setMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume rather than once in onCreate, so an address added in
        // ActivityAddNewAddress appears when the user comes back.
        mShimmerViewContainer.startShimmer();
        getAddress();
    }

    public void setMenu()
    {
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
         TextView textViewTitle=findViewById(R.id.textViewTitle);
        TextView textViewClear=findViewById(R.id.textViewClear);
        textViewTitle.setText(getResources().getString(R.string.AddressList).toUpperCase());
        // The title bar's clear text is reused as a NEW button with the same target as
        // relativeLayoutAddNewAddress, the add-address screen.
        textViewClear.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewClear.setText(getResources().getString(R.string.NEW));
        imageViewBack.setOnClickListener(v -> {
            finish();
        });
        textViewClear.setOnClickListener(v -> {
            context.startActivity(new Intent(context,ActivityAddNewAddress.class));
        });
    }

    public void init()
    {
        relativeLayoutEmpty=findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutSelect=findViewById(R.id.relativeLayoutSelect);
        relativeLayoutAddNewAddress=findViewById(R.id.relativeLayoutAddNewAddress);
        recyclerViewAddressList=findViewById(R.id.recyclerViewAddressList);
        mShimmerViewContainer=findViewById(R.id.shimmer_view_container);
        recyclerViewAddressList.setLayoutManager(new LinearLayoutManager(context));
        arrayListAddress=new ArrayList<>();
        // The adapter gets the same list object that getAddress clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        adapterAddress=new AdapterAddress(context,arrayListAddress,isForCheckout);
        recyclerViewAddressList.setAdapter(adapterAddress);
        relativeLayoutAddNewAddress.setOnClickListener(v -> {
            context.startActivity(new Intent(context,ActivityAddNewAddress.class));
        });
        relativeLayoutSelect.setOnClickListener(v -> {
            // With no address chosen yet (-1), the user is asked to choose one first.
            if(selectedAddressPosition<0) {
                ServerUtility.showAlert(context, getString(R.string.pleaseSelectAddress));
                return;
            }
            // The chosen address goes back under the "address" extra with result code 1001, and
            // the screen closes.
            Intent intent=new Intent();
            intent.putExtra("address",arrayListAddress.get(selectedAddressPosition));
            setResult(1001,intent);
            finish();
        });
    }

    public void getAddress() {
        // A fresh holder and authorized client are built for each request from the session token.
        // The holder is handed to the client factory before set fills it with the service that
        // factory produced.
        MyServiceHolder mHolder = new MyServiceHolder();
        String token = session.getToken();
        mHolder.set(ApiClient.getNewAuthorizedClient(context, token, mHolder).create(ApiInterface.class));

        mHolder.get().getAddress().enqueue(new Callback<ResponseGetAddress>() {
            @Override
            public void onResponse(Call<ResponseGetAddress> call, Response<ResponseGetAddress> response) {
                // Cleared before any check, so every server reply starts from an empty list.
                // onFailure does not clear it, which leaves the last loaded addresses in place.
                arrayListAddress.clear();
                // A missing body or HTTP 500 is treated as the server being down: the user is sent
                // to the maintenance screen and no view is updated.
                if(response.body() != null &&response.code()!=500) {
                    if (response.body().getSuccess() == 1) {
                        if(response.body().getData() != null) {
                            relativeLayoutEmpty.setVisibility(View.GONE);
                           arrayListAddress.addAll(response.body().getData().getAddressList());
                        }else {
                            relativeLayoutEmpty.setVisibility(View.VISIBLE);
                        }
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        recyclerViewAddressList.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutEmpty.setVisibility(View.VISIBLE);
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        // Only the first message in the error list is shown.
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                    }

                    Log.e("data",""+ arrayListAddress.size());
                    adapterAddress.notifyDataSetChanged();
                }else {
                    ServerUtility.redirectMaintenance(ActivityAddressList.this);
                }
            }
            @Override
            public void onFailure(Call<ResponseGetAddress> call, Throwable t) {
                t.printStackTrace();
                Log.v("TAG", "onFailure" + t.getMessage());
                // On a network failure the shimmer is removed and the list is shown with whatever
                // it held before. No alert is shown.
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                recyclerViewAddressList.setVisibility(View.VISIBLE);
            }
        });
    }

}
