/*
 * Shows one brand's products in a two-column grid, along with a collapsible list of shop
 * categories under a header titled with the brand name, and a cart icon whose badge counts the
 * items in the cart. The brand id and name come from the starting intent. Each onResume starts
 * both shimmer placeholders and sends two requests side by side: getCart sets the badge, and
 * getBrandProduct loads the products and, after a successful reply, calls getMainCategory to fill
 * the category list. Each request builds its own authorized client from the session token.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterBrandProductList;
import com.elvobex.adapters.AdapterShopList;
import com.elvobex.models.BrandProductList.Datum;
import com.elvobex.models.BrandProductList.ResponseBrandProductList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.Categories.Category;
import com.elvobex.models.Categories.ResponseCategories;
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

public class ActivityBrandAllList extends AppCompatActivity {
    Context context;
    Session session;
    AdapterShopList adapterShopList;
    ArrayList<Category> arrayListShopMainCategories;
    RecyclerView recyclerViewSubCategory;
    RecyclerView recyclerViewProductList;
    RelativeLayout relativeLayoutViewAllHide,relativeLayoutCategoryHeader,relativeLayoutNoProductFound;
    TextView textViewCategory,textViewSubCategory;
    ArrayList<Datum> arrayListProduct;
    AdapterBrandProductList adapterBrandProductList;
    ImageView imageViewArrow;
    /**
     * Filled only when the intent carries "selectedId". Otherwise both keep their empty defaults,
     * and the product request is sent with that id.
     */
    String brandId="",brandName="";
    /**
     * Placeholder over the category list, stopped and hidden by getMainCategory, while
     * mShimmerViewContainer covers the product grid and is cleared by getBrandProduct.
     */
    private ShimmerFrameLayout shimmer_view_container2;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Cart icon that also carries a numeric badge; getCart writes the cart's product count into
     * it.
     */
    ImageBadgeView imageViewEndOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_all_list);
        context = this;
        session = new Session(context);
        if(getIntent().getExtras().containsKey("selectedId")) {
            brandId = getIntent().getStringExtra("selectedId");
            brandName = getIntent().getStringExtra("brandName");
        }
        init();
        setMenu();
    }
    public void setMenu()
    {
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        imageViewEndOption=findViewById(R.id.imageViewEndOption);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> {
            // Stores false under the "backFirstTime" preference before closing the screen.
            session.setPrefValue("backFirstTime",false);
            this.finish();
        });

        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewEndOption.setOnClickListener(v -> {
            context.startActivity(new Intent(context,ActivityCartView.class));
        });
    }
    public void init() {
        recyclerViewProductList=findViewById(R.id.recyclerViewProductList);
        recyclerViewSubCategory=findViewById(R.id.recyclerViewSubCategory);
        relativeLayoutViewAllHide=findViewById(R.id.relativeLayoutViewAllHide);
        relativeLayoutCategoryHeader=findViewById(R.id.relativeLayoutCategoryHeader);
        textViewCategory=findViewById(R.id.textViewCategory);
        textViewSubCategory=findViewById(R.id.textViewSubCategory);
        imageViewArrow=findViewById(R.id.imageViewArrow);
        relativeLayoutNoProductFound=findViewById(R.id.relativeLayoutNoProductFound);
        shimmer_view_container2=findViewById(R.id.shimmer_view_container2);
        mShimmerViewContainer=findViewById(R.id.shimmer_view_container);

        arrayListProduct=new ArrayList<>();
        arrayListShopMainCategories=new ArrayList<>();
        // Products are shown two per row.
        recyclerViewProductList.setLayoutManager(new GridLayoutManager(context,2));
        adapterBrandProductList=new AdapterBrandProductList(context, arrayListProduct);
        recyclerViewProductList.setAdapter(adapterBrandProductList);

        recyclerViewSubCategory.setLayoutManager(new LinearLayoutManager(context));
        arrayListShopMainCategories=new ArrayList<>();
        // As with the products, the adapter shares the list that getMainCategory clears and
        // refills in place.
        adapterShopList=new AdapterShopList(context,arrayListShopMainCategories);
        recyclerViewSubCategory.setAdapter(adapterShopList);

        // The arrow's rotation stores the expanded state: 0 means collapsed, 180 means expanded.
        relativeLayoutCategoryHeader.setOnClickListener(v -> {
            // Rotation is compared exactly to 0, so the toggle stays in step only because the code
            // sets just the two values 0 and 180. For example, the first tap sees 0, shows the
            // hidden block and sets 180; the next tap sees 180 and collapses.
            if(imageViewArrow.getRotation()==0) {
                relativeLayoutViewAllHide.setVisibility(View.VISIBLE);
                imageViewArrow.setRotation(180);
            }else {
                textViewSubCategory.setVisibility(View.VISIBLE);
                textViewSubCategory.setText("View All");
                relativeLayoutViewAllHide.setVisibility(View.GONE);
                imageViewArrow.setRotation(0);
            }
            // The cart icon is made visible again on each toggle, whichever way it went.
            imageViewEndOption.setVisibility(View.VISIBLE);
        });

        // The header starts collapsed, showing the brand name and the "View All" label.
        textViewCategory.setText(brandName);
        textViewSubCategory.setVisibility(View.VISIBLE);
        textViewSubCategory.setText("View All");

    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        shimmer_view_container2.startShimmer();
        // Both requests run again on every resume, so the badge and the products refresh when the
        // user returns from the cart screen.
        getCart();
        getBrandProduct();
    }

    public void getCart() {
        MyServiceHolder mHolder = new MyServiceHolder();
        mHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), mHolder).create(ApiInterface.class));
        mHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                // Only a successful body changes the badge: a null data object sets it to 0, while
                // an error body or a failure leaves the previous value.
                if (response.body() != null &&  response.body().getSuccess() == 1) {
                    if (response.body().getData() != null) {
                        imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                    } else {
                        imageViewEndOption.setBadgeValue(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" +t.getMessage());
            }
        });
    }

    public void getBrandProduct() {
        // When offline, nothing is requested and no message appears, so the shimmers started in
        // onResume keep running.
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder mHolder = new MyServiceHolder();
            String token = session.getToken();
            mHolder.set(ApiClient.getNewAuthorizedClient(context, token, mHolder).create(ApiInterface.class));

            mHolder.get().getBrandProduct(brandId).enqueue(new Callback<ResponseBrandProductList>() {
                @Override
                public void onResponse(Call<ResponseBrandProductList> call, Response<ResponseBrandProductList> response) {
                    // A null body or HTTP 500 sends the user to the maintenance screen, as the
                    // other screens do.
                    if(response.body() != null &&response.code()!=500) {
                        if (response.body().getSuccess() == 1) {
                            if(response.body().getData() != null) {
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                recyclerViewProductList.setVisibility(View.VISIBLE);
                                // The list replaces arrayListProduct; an empty one shows the
                                // no-products view.
                                relativeLayoutNoProductFound.setVisibility(response.body().getData().size() > 0 ? View.GONE : View.VISIBLE);
                                arrayListProduct.clear();
                                arrayListProduct.addAll(response.body().getData());
                                adapterBrandProductList.notifyDataSetChanged();
                            }else {
                                relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                            }
                            // Categories are requested only after a successful product reply, so
                            // the two lists always load in that order.
                            getMainCategory();
                        } else {
                            // Only the first server error is shown, and the category request is
                            // not made.
                            ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                        }
                    }else {
                        ServerUtility.redirectMaintenance(ActivityBrandAllList.this);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBrandProductList> call, Throwable t) {
                    t.printStackTrace();
                    // A network failure shows ServerUtility's alert with Messages.TransctionFailed
                    // and removes the product shimmer, but the grid is not made visible.
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Fetches the shop categories and replaces arrayListShopMainCategories, then shows the
     * category list in place of its shimmer. The request carries no brand id, so the list does not
     * depend on brandId.
     */
    public void getMainCategory() {
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder mHolder = new MyServiceHolder();
            String token = session.getToken();
            mHolder.set(ApiClient.getNewAuthorizedClient(context, token, mHolder).create(ApiInterface.class));

            mHolder.get().getCategory().enqueue(new Callback<ResponseCategories>() {
                @Override
                public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                    // A non-success reply changes nothing. Unlike the product request, this one
                    // has no HTTP 500 check or maintenance redirect.
                    if (response.body() != null && response.body().getSuccess() == 1) {
                            arrayListShopMainCategories.clear();
                        arrayListShopMainCategories.addAll(response.body().getData());
                        shimmer_view_container2.stopShimmer();
                        shimmer_view_container2.setVisibility(View.GONE);
                        recyclerViewSubCategory.setVisibility(View.VISIBLE);
                        adapterShopList.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseCategories> call, Throwable t) {
                    t.printStackTrace();
                    // A failure alerts and removes the category shimmer, and the category list
                    // stays hidden.
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    shimmer_view_container2.stopShimmer();
                    shimmer_view_container2.setVisibility(View.GONE);
                }
            });
        }
    }

}
