/*
 * Lists the user's orders in a RecyclerView, with a cart badge in the toolbar. onCreateView caches
 * the root view, so setMenu and init run once per instance. init creates arrayList and binds
 * AdapterOrder to that same list, and getOrderList refills it in place and notifies the adapter.
 * The shimmer's visibility serves as the "not loaded yet" flag: onResume fetches orders only while
 * the shimmer is visible, but refreshes the cart badge on every resume.
 */
package com.elvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCartView;
import com.elvobex.R;
import com.elvobex.adapters.AdapterOrder;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.OrderList.Datum;
import com.elvobex.models.OrderList.OrderResponse;
import com.elvobex.utility.DialogueProgress;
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

import ru.nikartm.support.ImageBadgeView;

public class FragmentOrderList extends Fragment {

    View rootView;
    RecyclerView recyclerViewOrderList;
    AdapterOrder adapterOrder;
    /**
     * Shared with the adapter, which holds this same instance, so it must be cleared and refilled,
     * never replaced.
     */
    ArrayList<Datum> arrayList;
    RelativeLayout relativeLayoutNoData;
    /**
     * The hosting activity, set once in onCreateView and used for intents, the session and the API
     * clients.
     */
    Context context;
    DialogueProgress progressDialog;
    ImageBadgeView imageViewEndOption;
    public String isFromMenu = "";
    Session session;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is cached, so the views are built once per fragment instance. onResume fetches
        // the order list until a reply has hidden the shimmer.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_order_list, container, false);
        context = getActivity();
        session = new Session(context);
        // setMenu runs before init, but neither depends on the other. Both only need rootView and
        // context.
        setMenu();
        init();
        return rootView;
    }

    public void setMenu() {

        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewMenu.setVisibility(View.VISIBLE);

        imageViewMenu.setOnClickListener(view -> {

            ActivityDashboard.openDrawer();
            Log.e("MEnu", "onClick: ");

        });
        // The title text comes from a string resource.
        textViewTitle.setText(getResources().getString(R.string.myOrdersC));
    }

    public void init() {

        arrayList = new ArrayList<>();

        relativeLayoutNoData = rootView.findViewById(R.id.relativeLayoutNoData);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        imageViewEndOption.setVisibility(View.VISIBLE);
        recyclerViewOrderList = rootView.findViewById(R.id.recyclerViewOrderList);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);

        imageViewEndOption.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));

        // The adapter receives the list object that getOrderList fills later.
        adapterOrder = new AdapterOrder(context, arrayList);
        recyclerViewOrderList.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewOrderList.setAdapter(adapterOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        // The orders load on the first resume, and again on a later one while no reply has come
        // (the screen was opened offline).
        if (mShimmerViewContainer.getVisibility() == View.VISIBLE) getOrderList();
        // The badge is fetched on every resume, even when the orders are not.
        getCart();
    }

    /**
     * Sets the badge to the cart's total product count, or to 0 when a success reply has no data.
     * Failures and other replies leave the badge unchanged.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                        } else {
                            imageViewEndOption.setBadgeValue(0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    private void getOrderList() {
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            // One request with the fixed arguments "2000" and "1". Nothing else is fetched for
            // this load.
            myServiceHolder.get().getOrderList("2000", "1").enqueue(new Callback<OrderResponse>() {
                @Override
                public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                    // A 500 reply redirects and leaves the shimmer visible, so the next resume
                    // tries again.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                    } else if (response.body() != null) {
                        // When success is not 1, the list keeps its old contents and the shimmer
                        // stays visible. The adapter is still notified and the no-data panel is
                        // set from the old contents.
                        if (response.body().getSuccess() == 1) {

                            // A reply replaces the list, so two loads started before either reply
                            // do not show the orders twice.
                            arrayList.clear();
                            if (response.body().getData() != null) {
                                arrayList.addAll(response.body().getData());
                            }

                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            recyclerViewOrderList.setVisibility(View.VISIBLE);
                        }

                        adapterOrder.notifyDataSetChanged();
                        // A success reply with null data clears the list to size 0. That shows the
                        // no-data panel over an empty, visible RecyclerView.
                        if (arrayList.size() > 0) {
                            relativeLayoutNoData.setVisibility(View.GONE);
                        } else {
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<OrderResponse> call, Throwable t) {
                    // On network failure the shimmer is hidden and the no-data panel shown.
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // The RecyclerView stays hidden. Because the shimmer is now GONE, later
                    // resumes do not retry the order fetch for this instance.
                    relativeLayoutNoData.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
