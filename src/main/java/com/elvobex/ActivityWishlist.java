/*
 * Shows the user's wishlist as a two-column grid, with a cart icon whose badge holds the cart's
 * product count. Both are fetched again on every resume, so changes made on other screens appear
 * on return. showToast and showToastAddToCart flash a banner for two seconds and reload the
 * wishlist or the cart badge.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterFavouriteList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.WishList.ResponseGetWishList;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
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

public class ActivityWishlist extends AppCompatActivity {
    Context context;
    ArrayList<WishListData> arrayList;
    AdapterFavouriteList adapterFavouriteProduct;
    RecyclerView recyclerViewFavouriteProductList;
    RelativeLayout relativeLayoutSuccessFullRemove, relativeLayoutSuccessFull,relativeLayoutEmpty,relativeLayoutFavouriteProductList;
    TextView textViewSuccessWishlist;
    ImageBadgeView imageViewEndOption;
    Session session;
    private ShimmerFrameLayout mShimmerViewContainer;
    DialogueProgress progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        context=this;
        session=new Session(context);
        setMenu();
        init();
    }
    public void setMenu(){
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText(getResources().getString(R.string.MyFavouritesC));
        imageViewBack.setOnClickListener(view -> {
            finish();
        });
    }
    /**
     * The grid gets a layout manager here but no adapter; getWishlist creates the adapter once
     * data arrives.
     */
    public void init(){
        imageViewEndOption=findViewById(R.id.imageViewEndOption);
        recyclerViewFavouriteProductList=findViewById(R.id.recyclerViewFavouriteProductList);
        mShimmerViewContainer=findViewById(R.id.shimmer_view_container);
        relativeLayoutSuccessFullRemove=findViewById(R.id.relativeLayoutSuccessFullRemove);
        textViewSuccessWishlist=findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull=findViewById(R.id.relativeLayoutSuccessFull);
        imageViewEndOption.setVisibility(View.VISIBLE);
        // The cart icon with its badge opens the cart screen.
        imageViewEndOption.setOnClickListener(v -> {
            startActivity(new Intent(context,ActivityCartView.class));
        });
        relativeLayoutEmpty=findViewById(R.id.relativeLayoutEmpty);
        relativeLayoutFavouriteProductList=findViewById(R.id.relativeLayoutFavouriteProductList);
        recyclerViewFavouriteProductList.setLayoutManager(new GridLayoutManager(context,2));
        arrayList=new ArrayList<>();

    }

    /**
     * Both requests run on every resume, including the first one after onCreate, and the shimmer
     * is restarted each time before data arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        getCart();
        getWishlist();
    }

    /**
     * Sets the cart badge from the cart's total product count, or to 0 when the answer has success
     * 1 but no data. Unlike getWishlist it sends the request without an online check, and a
     * failure is only logged, leaving the badge as it was.
     */
    public void getCart() {

        MyServiceHolder holder=new MyServiceHolder();
        holder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(),holder).create(ApiInterface.class));

        holder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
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

    /**
     * Shows the removal banner and hides it 2000 ms later through a handler on the calling
     * thread's looper. It reloads the wishlist at once so the grid matches the server's list.
     */
    public void showToast() {
        relativeLayoutSuccessFullRemove.setVisibility(View.VISIBLE);
        textViewSuccessWishlist.setText(context.getResources().getString(R.string.RemoveWishlist));
        new Handler().postDelayed(() -> relativeLayoutSuccessFullRemove.setVisibility(View.GONE), 2000);
        getWishlist();
    }
    /**
     * Shows the added-to-cart banner for 2000 ms the same way, then refreshes the cart badge.
     */
    public void showToastAddToCart() {
        relativeLayoutSuccessFull.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
        getCart();
    }

    /**
     * Replaces the grid contents with the server's wishlist, and sends nothing when offline. A 500
     * status redirects to the maintenance screen, and a failure shows an alert.
     */
    public void getWishlist() {
        if (ServerUtility.isOnline(context)) {

            MyServiceHolder holder=new MyServiceHolder();
            holder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(),holder).create(ApiInterface.class));
            holder.get().getWishList().enqueue(new Callback<ResponseGetWishList>() {
                @Override
                public void onResponse(Call<ResponseGetWishList> call, Response<ResponseGetWishList> response) {
                    // Cleared before anything else, so every answer starts from an empty list.
                    arrayList.clear();
                    if(response.code()==500){
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if(response.body().getData()!=null) {
                                arrayList.addAll(response.body().getData());
                                // A new adapter is built on each successful load instead of
                                // notifying an existing one.
                                adapterFavouriteProduct = new AdapterFavouriteList(context, arrayList);
                                recyclerViewFavouriteProductList.setAdapter(adapterFavouriteProduct);
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                recyclerViewFavouriteProductList.setVisibility(View.VISIBLE);
                            }


                            // Three items show the grid, and zero items show the empty panel. With
                            // success 1 but null data the list stays empty, so the empty panel
                            // shows while the shimmer keeps running.
                            if (arrayList.size() > 0) {
                                relativeLayoutEmpty.setVisibility(View.GONE);
                                relativeLayoutFavouriteProductList.setVisibility(View.VISIBLE);
                            } else {
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                relativeLayoutFavouriteProductList.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetWishList> call, Throwable t) {
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }

}
