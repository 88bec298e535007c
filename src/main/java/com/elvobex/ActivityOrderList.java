/*
 * Lists the user's orders in a RecyclerView, with a cart badge in the toolbar. onCreate reads
 * whether the screen was opened from the menu, sets the toolbar, binds views and requests the
 * orders once. onResume refreshes the badge. The order response appends into the list the adapter
 * was built over and switches between the list and an empty-state layout.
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
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class ActivityOrderList extends AppCompatActivity {
    RecyclerView recyclerViewOrderList;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Handed once to AdapterOrder in init and appended to in place. Only getOrderList adds to it,
     * and it runs once per onCreate.
     */
    ArrayList<Datum> arrayList;
    AdapterOrder adapterOrder;
    Context context;
    ImageBadgeView imageViewEndOption;
    Session session;
    RelativeLayout relativeLayoutNoData;
    DialogueProgress progressDialog;
    /**
     * The value "true" selects the drawer menu icon. Any other value, or no extra at all, selects
     * the back arrow.
     */
    public String isFromMenu = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        context = this;
        session = new Session(context);
        // Both checks guard against an intent with no extras or without this key, leaving
        // isFromMenu as the empty string.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("isFromMenu") != null) {
                isFromMenu = getIntent().getStringExtra("isFromMenu");
                Log.e("menu", "onCreate: " + isFromMenu);
            }
        }
        // setMenu reads isFromMenu, so it runs after the extra is read. init runs before
        // getOrderList, so the adapter and views exist when the response arrives.
        setMenu();
        init();
        getOrderList();
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewMenu = findViewById(R.id.imageViewMenu);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        // The menu path opens the dashboard drawer through a static call and keeps this screen
        // open. The back path finishes it.
        if (isFromMenu.equals("true")) {
            imageViewMenu.setVisibility(View.VISIBLE);
            imageViewMenu.setOnClickListener(v -> {
                ActivityDashboard.openDrawer();
                Log.e("MEnu", "onClick: ");
            });
        } else {
            imageViewBack.setVisibility(View.VISIBLE);
            imageViewBack.setOnClickListener(v -> {
                Log.e("MEnuFinish", "onClick: ");
                finish();
            });
        }

        textViewTitle.setText(getResources().getString(R.string.myOrdersC));
    }

    public void init() {
        arrayList = new ArrayList<>();
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        relativeLayoutNoData=findViewById(R.id.relativeLayoutNoData);
        imageViewEndOption.setVisibility(View.VISIBLE);
        // The badge icon opens the cart screen.
        imageViewEndOption.setOnClickListener(view-> startActivity(new Intent(context,ActivityCartView.class)));
        recyclerViewOrderList = findViewById(R.id.recyclerViewOrderList);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        adapterOrder = new AdapterOrder(context, arrayList);

        recyclerViewOrderList.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewOrderList.setAdapter(adapterOrder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume. The shimmer runs until the order list answers
        // with success 1 or the request fails.
        mShimmerViewContainer.startShimmer();
        getCart();
    }

    /**
     * Sets the badge to the cart's total product count on success with data, and to 0 on success
     * without data. Any other outcome leaves the badge as it was, and a failure is only logged.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(ActivityOrderList.this, session.getToken(), myServiceHolder);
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
     * Requests page "1" with limit "2000", both sent as strings, and asks for no further pages.
     * Nothing is sent when ServerUtility reports the device offline.
     */
    private void getOrderList() {
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
            myServiceHolder.set(retrofit.create(ApiInterface.class));
            final String limit = "2000";
            final String page = "1";
            myServiceHolder.get().getOrderList(limit, page).enqueue(new Callback<OrderResponse>() {
                @Override
                public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                    // HTTP 500 opens the maintenance screen. The return also skips the empty-state
                    // update below.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }
                    if (response.body() != null) {
                        // Only success 1 hides the shimmer and shows the list. Data is appended
                        // without clearing, which relies on this request running once per
                        // activity. Other success values still notify the adapter but leave the
                        // shimmer showing.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                arrayList.addAll(response.body().getData());
                            }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            recyclerViewOrderList.setVisibility(View.VISIBLE);

                        }
                        adapterOrder.notifyDataSetChanged();
                    }

                    // The empty-state layout is set from the list size after every response that
                    // is not a 500, including one with a null body.
                    if(arrayList.size()>0){
                        relativeLayoutNoData.setVisibility(View.GONE);
                    }else{
                        relativeLayoutNoData.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<OrderResponse> call, Throwable t) {
                    // On a transport failure the shimmer is hidden and the empty state is shown,
                    // while the list stays hidden.
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    relativeLayoutNoData.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
