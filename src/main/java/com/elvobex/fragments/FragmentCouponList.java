/*
 * Shows the coupon list fetched from the server. init builds the adapter over an empty list and
 * calls getCoupon once, so the list is fetched only when the view is created. onResume only
 * restarts the shimmer animation. getCoupon clears and refills the same list in place, then
 * notifies the adapter. The copy-coupon layout, the empty and main layouts and textViewCode are
 * public fields, and the adapter receives the fragment itself.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCouponInfo;
import com.elvobex.R;
import com.elvobex.adapters.AdapterCouponList;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.CouponList.Coupon;
import com.elvobex.models.CouponList.ResponseGetCouponList;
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

public class FragmentCouponList extends Fragment{
    View rootView;
    Session session;
    Context context;

    ArrayList<Coupon> arrayList;

    RecyclerView recyclerViewCouponList;
    AdapterCouponList adapterCouponList;
    public RelativeLayout relativeLayoutCopyCoupon,relativeLayoutEmpty,mainLayoutCoupon;
    public TextView textViewCode;
    DialogueProgress progressDialog;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_coupon_page, container, false);
        context = getActivity();
        session = new Session(context);

        init();
        setMenu();
        return rootView;
    }

    /**
     * The info icon is hidden here, so its click action, which opens ActivityCouponInfo, can fire
     * only if something shows the icon again.
     */
    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        ImageView imageViewIcon = rootView.findViewById(R.id.imageViewIcon);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewIcon.setVisibility(View.GONE);

        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.codeOffers));


        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });

        imageViewIcon.setOnClickListener(v -> {
         startActivity(new Intent(context, ActivityCouponInfo.class));
        });
    }


    /**
     * getCoupon is not called here, so coming back to the fragment keeps the list that was already
     * loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();

    }


    public void init(){
        recyclerViewCouponList = rootView.findViewById(R.id.recyclerViewCouponList);
        relativeLayoutCopyCoupon = rootView.findViewById(R.id.relativeLayoutCopyCoupon);
        relativeLayoutEmpty = rootView.findViewById(R.id.relativeLayoutEmpty);
        mainLayoutCoupon = rootView.findViewById(R.id.mainLayoutCoupon);
        textViewCode = rootView.findViewById(R.id.textViewCode);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        recyclerViewCouponList.setLayoutManager(new LinearLayoutManager(context));
        arrayList = new ArrayList<>();
        adapterCouponList = new AdapterCouponList(FragmentCouponList.this, arrayList);
        recyclerViewCouponList.setAdapter(adapterCouponList);

        // The fetch starts only after every view has been found, because the callback uses the
        // shimmer, the layouts and the list.
        getCoupon();
    }

    /**
     * Fetches the coupon list. Status 500 opens the maintenance screen. The list is revealed only
     * when success is 1, and the shimmer stops on any reply.
     */
    public void getCoupon() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().getCouponList().enqueue(new Callback<ResponseGetCouponList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseGetCouponList> call, @NonNull Response<ResponseGetCouponList> response) {
                // The list is cleared before the status is checked, so a 500 reply empties it
                // without notifying the adapter.
                arrayList.clear();
                // Every reply ends the shimmer, as a failure does.
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);

                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                } else {
                    if (response.body() != null) {
                        // A body with any success other than 1 changes nothing further. The
                        // shimmer is already gone, and both layouts keep the visibility they
                        // already had.
                        if (response.body().getSuccess() == 1) {
                            // With data the list is shown, whether or not it holds any coupons.
                            if (response.body().getData()!= null) {
                                arrayList.addAll(response.body().getData().getCoupons());
                                mainLayoutCoupon.setVisibility(View.VISIBLE);
                            }else {
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                mainLayoutCoupon.setVisibility(View.GONE);
                            }
                            // The adapter is notified only when success is 1.
                            adapterCouponList.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseGetCouponList> call, @NonNull Throwable t) {
                // On failure the shimmer is hidden and the list is left as it was.
                t.printStackTrace();
                Log.v("TAG", "onFailure" + t.getMessage());
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
            }
        });
    }
}
