/*
 * Shows a two-column grid of products for one category, with a collapsible subcategory picker, a
 * filter and sort bar and a bottom bar with the cart count. onCreate reads the category id from
 * the intent, clears the shared FilterSession and lets init wire the views and start the first
 * requests. getProductByCategory always requests selectedCategory, so the "view all" button and
 * selectSubCategory change that field before they fetch. The home-data response fills the
 * subcategory list, and onResume and showToast refresh the cart count. Filter and sort choices
 * come back through FilterSession, whose isDataChanged flag makes onResume fetch again.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterFilterSubCategoryList;
import com.elvobex.adapters.AdapterProductList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.HomePageData.CategoryHome;
import com.elvobex.models.HomePageData.ResponseHomePageData;
import com.elvobex.models.Productist.Datum;
import com.elvobex.models.Productist.FilterGroup;
import com.elvobex.models.Productist.ResponseProductList;
import com.elvobex.models.WishList.ResponseGetWishList;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.utility.FilterSession;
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

public class ActivityProductList extends AppCompatActivity {

    /**
     * Activity context handed to the adapters, the session helper, API clients and intents.
     */
    Context context;
    private ShimmerFrameLayout mShimmerViewContainer, shimmer_view_container2;
    LinearLayout filter;
    ImageBadgeView imageViewEndOption;
    RecyclerView recyclerViewProductList;
    ArrayList<Datum> arrayListProduct;
    AdapterProductList adapterProductList;
    RelativeLayout relativeLayoutViewCartBottom, relativeLayoutSort,
            relativeLayoutFilter, relativeLayoutNoProductFound, relativeLayoutViewAll;
    public RelativeLayout relativeLayoutViewAllHide, relativeLayoutCategoryHeader,
            relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    /**
     * Subcategory list inside the expandable panel; it is filled only by getSubCategories.
     */
    RecyclerView recyclerViewSubCategory;
    ArrayList<CategoryHome> arrayListSubCategories;
    AdapterFilterSubCategoryList adapterFilterSubCategoryList;
    /**
     * Static so that they outlive this instance; they are set again from findViewById in init each
     * time the activity is created.
     */
    public static TextView textViewCategory, textViewSubCategory, textViewTotalItem;
    boolean isFromDetail;
    View filterSelected;
    public TextView textViewSuccess, textViewSuccessWishlist;
    public ImageView imageViewArrow;
    /**
     * Filter groups from the latest product response; the filter button sends this list to
     * ActivityFilter, so before the first response it sends an empty list.
     */
    ArrayList<FilterGroup> arrayListFilterGroup;
    /**
     * Parent category id from the "selectedId" extra; getSubCategories keeps only children whose
     * parent id equals this value.
     */
    public int categoryId = 0;
    /**
     * Category whose products are requested; it is set to categoryId or to a chosen subcategory id
     * before each fetch.
     */
    public int selectedCategory = 0;
    public Boolean isSubCategorySelected = false;
    public Boolean hasSubCategory = false;
    Session session;
    int cartItem = 0;
    View sortSelected;
    /**
     * Wishlist entries handed to the product adapter; getWishlist clears and refills this same
     * list instead of replacing it.
     */
    ArrayList<WishListData> arrayListWishlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        context = this;
        session = new Session(context);
        // Coming from a detail screen only sets isFromDetail, and the id extras are skipped, so
        // categoryId stays 0 and init does not fetch products.
        if (getIntent().getBooleanExtra("isFromDetail", false)) {
            isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        } else if(getIntent().getExtras().containsKey("selectedId")){
            categoryId = getIntent().getIntExtra("selectedId", 0);
            hasSubCategory = getIntent().getBooleanExtra("hasSubCategory", false);
        }
        // Clears filter and sort choices left over from an earlier screen before init, so the
        // first fetch is sent without attributes or sort values.
        FilterSession.getFilterSession().resetFilter();
        init();
        setMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        shimmer_view_container2.startShimmer();
        // The flag is cleared before fetching, so each change to the filter session causes only
        // one refetch, even if onResume runs again.
        if(FilterSession.getFilterSession().isDataChanged){
            FilterSession.getFilterSession().isDataChanged = false;
            getProductByCategory();
        }
        // Runs on every resume, so the cart count catches up after the user comes back from the
        // cart or detail screens.
        getCart();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    public void setMenu() {

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewSearch = findViewById(R.id.imageViewSecondOption);

        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> {
            // Stored in the preference before closing, so that code reading "backFirstTime" sees
            // false after a back press here.
            session.setPrefValue("backFirstTime", false);
            finish();
        });

        imageViewSearch.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivitySearch.class));
        });

        imageViewEndOption.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });

    }

    /**
     * Binds the views, creates both adapters over lists that are filled later, attaches the click
     * handlers and then starts the requests. The adapters must exist before getProductByCategory
     * or getSubCategories runs, because their callbacks call notifyDataSetChanged on them.
     */
    public void init() {
        recyclerViewProductList = findViewById(R.id.recyclerViewProductList);
        recyclerViewSubCategory = findViewById(R.id.recyclerViewSubCategory);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        relativeLayoutFilter = findViewById(R.id.relativeLayoutFilter);
        relativeLayoutSort = findViewById(R.id.relativeLayoutSort);
        relativeLayoutViewCartBottom = findViewById(R.id.relativeLayoutViewCartBottom);
        relativeLayoutNoProductFound = findViewById(R.id.relativeLayoutNoProductFound);
        shimmer_view_container2 = findViewById(R.id.shimmer_view_container2);
        relativeLayoutViewAllHide = findViewById(R.id.relativeLayoutViewAllHide);
        relativeLayoutCategoryHeader = findViewById(R.id.relativeLayoutCategoryHeader);
        relativeLayoutViewAll = findViewById(R.id.relativeLayoutViewAll);
        imageViewArrow = findViewById(R.id.imageViewArrow);
        textViewSubCategory = findViewById(R.id.textViewSubCategory);
        textViewCategory = findViewById(R.id.textViewCategory);
        textViewTotalItem = findViewById(R.id.textViewTotalItem);
        filter = findViewById(R.id.filter);
        filterSelected = findViewById(R.id.filterSelected);
        sortSelected = findViewById(R.id.sortSelected);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        textViewCategory.setText(getIntent().getStringExtra("category_name"));
        // A subcategory name in the intent shows it in the header with the arrow pointing down
        // (rotation 0) and marks a subcategory as selected, which makes the header clickable.
        if (getIntent().getStringExtra("subcategory_name") != null) {
            textViewSubCategory.setVisibility(View.VISIBLE);
            textViewSubCategory.setText(getIntent().getStringExtra("subcategory_name"));
            imageViewArrow.setVisibility(View.VISIBLE);
            imageViewArrow.setRotation(0);
            isSubCategorySelected = true;
            getSubCategories();
        }

        arrayListWishlist = new ArrayList<>();

        //subcategory list
        recyclerViewSubCategory.setLayoutManager(new LinearLayoutManager(context));
        arrayListSubCategories = new ArrayList<>();
        adapterFilterSubCategoryList = new AdapterFilterSubCategoryList(context, arrayListSubCategories);
        recyclerViewSubCategory.setAdapter(adapterFilterSubCategoryList);

        //product list
        recyclerViewProductList.setLayoutManager(new GridLayoutManager(context, 2));
        arrayListProduct = new ArrayList<>();
        adapterProductList = new AdapterProductList(context, arrayListProduct, arrayListWishlist);
        recyclerViewProductList.setAdapter(adapterProductList);

        // "View all" goes back to the parent category: selectedCategory becomes categoryId, the
        // panel collapses and the header reads "All categories" before the fetch.
        relativeLayoutViewAll.setOnClickListener(v -> {
            isSubCategorySelected = true;
            relativeLayoutViewAllHide.setVisibility(View.GONE);
            imageViewArrow.setVisibility(View.VISIBLE);
            imageViewArrow.setRotation(0);
            textViewSubCategory.setVisibility(View.VISIBLE);
            textViewSubCategory.setText("All categories");
            selectedCategory = categoryId;
            imageViewEndOption.setVisibility(View.VISIBLE);
            getProductByCategory();
        });

        // Header taps do nothing until a subcategory is selected. Rotation 0 means collapsed, so a
        // tap opens the panel and turns the arrow to 180, and the next tap closes it again.
        relativeLayoutCategoryHeader.setOnClickListener(v -> {
            Log.e("Header", "onClick: ");
            textViewSubCategory.setVisibility(View.GONE);
            if (isSubCategorySelected) {
                // The subcategory label was hidden above, and it is only shown again when the
                // panel collapses, with the text reset to "All categories" whatever was chosen
                // before.
                if (imageViewArrow.getRotation() == 0) {
                    relativeLayoutViewAllHide.setVisibility(View.VISIBLE);
                    imageViewArrow.setRotation(180);
                } else {
                    textViewSubCategory.setVisibility(View.VISIBLE);
                    textViewSubCategory.setText("All categories");
                    relativeLayoutViewAllHide.setVisibility(View.GONE);
                    imageViewArrow.setRotation(0);
                }
                imageViewEndOption.setVisibility(View.VISIBLE);
            }
        });

        relativeLayoutFilter.setOnClickListener(v -> {
            Log.e("FilterClick", "onClick: ");
            Intent intent = new Intent(context, ActivityFilter.class);
            intent.putExtra("FilterGroup", arrayListFilterGroup);
            startActivity(intent);
        });

        relativeLayoutSort.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivitySortBy.class));
        });

        arrayListFilterGroup = new ArrayList<>();

        // Flips the panel's starting visibility from the layout: when it starts hidden, the panel
        // is opened and the cart icon and arrow are hidden, so the user picks a subcategory first.
        if (relativeLayoutViewAllHide.getVisibility() == View.GONE) {
            relativeLayoutViewAllHide.setVisibility(View.VISIBLE);
            imageViewEndOption.setVisibility(View.GONE);
            imageViewArrow.setVisibility(View.GONE);
        } else {
            relativeLayoutViewAllHide.setVisibility(View.GONE);
            imageViewEndOption.setVisibility(View.VISIBLE);
            imageViewArrow.setVisibility(View.VISIBLE);
        }

        // With no subcategories the products of categoryId are shown at once, and the panel and
        // arrow are hidden again, overriding the toggle above.
        if (!hasSubCategory) {
            selectedCategory = categoryId;
            // When coming from a detail screen no fetch is made here, and products only load later
            // through a filter change or a subcategory choice.
            if (!isFromDetail)
                getProductByCategory();
            relativeLayoutViewAllHide.setVisibility(View.GONE);
            imageViewArrow.setVisibility(View.GONE);
            imageViewEndOption.setVisibility(View.VISIBLE);
            recyclerViewProductList.setVisibility(View.VISIBLE);
        }

        // The subcategory list is requested in every case.
        getSubCategories();
    }

    /**
     * Shows the success banner for 2000 ms through a Handler on the calling thread's looper, then
     * refreshes the cart count.
     */
    public void showToast() {
        relativeLayoutSuccessFull.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);
        getCart();
    }

    /**
     * Requests selectedCategory's products with the current FilterSession sort and attribute
     * values and replaces the grid contents with the result. When offline, nothing happens and no
     * message is shown.
     */
    public void getProductByCategory() {
        if (ServerUtility.isOnline(context)) {
            // The loading placeholder is only switched on when it is hidden, so a repeated call
            // while loading does not restart it.
            if (mShimmerViewContainer.getVisibility() == View.GONE) {
                mShimmerViewContainer.startShimmer();
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                recyclerViewProductList.setVisibility(View.GONE);
            }

            String attributeQueryString = "";
            if(FilterSession.getFilterSession().selectedFilters.size()>0){
                filterSelected.setVisibility(View.VISIBLE);
                // Selected filter values are joined with ", "; for example, values 12 and 15
                // become "12, 15". With no filters an empty string is sent.
                attributeQueryString = TextUtils.join(", ",FilterSession.getFilterSession().selectedFilters);
            }
            else {
                filterSelected.setVisibility(View.GONE);
                attributeQueryString = "";
            }

            // The sort indicator is set twice, and the selectedSortOrder check runs last, so that
            // value alone decides whether the indicator shows.
            if(!FilterSession.getFilterSession().selectedSortBy.equals("")){
                sortSelected.setVisibility(View.VISIBLE);
            }
            else{
                sortSelected.setVisibility(View.GONE);
            }

            if(!FilterSession.getFilterSession().selectedSortOrder.equals("")){
                sortSelected.setVisibility(View.VISIBLE);
            }
            else{
                sortSelected.setVisibility(View.GONE);
            }

            // The holder is passed to the client builder and then filled with the created service,
            // so get() on the next line returns that service.
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

            // selectedCategory + "" turns the int id into the string the call expects; for example
            // 42 becomes "42".
            serviceHolder.get().getProductByCategory(selectedCategory + "", "true",
                    FilterSession.getFilterSession().selectedSortBy, FilterSession.getFilterSession().selectedSortOrder, attributeQueryString)
                    .enqueue(new Callback<ResponseProductList>() {
                        @Override
                        public void onResponse(Call<ResponseProductList> call, Response<ResponseProductList> response) {

                            // A 500 status sends the user to the maintenance screen, and the rest
                            // of the handler is skipped.
                            if (response.code() == 500) {
                                ServerUtility.redirectMaintenance(context);
                                return;
                            }

                            // When the body is null, no branch runs, so the placeholder and the
                            // previous list stay as they were.
                            if (response.body() != null) {
                                if (response.body().getSuccess() == 1) {
                                    if (response.body().getData() != null) {
                                        filter.setVisibility(View.VISIBLE);
                                        mShimmerViewContainer.stopShimmer();
                                        mShimmerViewContainer.setVisibility(View.GONE);
                                        recyclerViewProductList.setVisibility(View.VISIBLE);

                                        arrayListFilterGroup.clear();
                                        // Filter groups are replaced with the ones in this
                                        // response, so the filter screen always gets the options
                                        // of the latest query.
                                        arrayListFilterGroup.addAll(response.body().getFilters().getData().getFilterGroups());
                                        Log.e("Filters", "onResponse: " + arrayListFilterGroup.size());

                                        // The shown products are replaced by the response's; an
                                        // empty list shows the no-products view.
                                        relativeLayoutNoProductFound.setVisibility(response.body().getData().size() > 0 ? View.GONE : View.VISIBLE);
                                        arrayListProduct.clear();
                                        arrayListProduct.addAll(response.body().getData());
                                        adapterProductList.notifyDataSetChanged();
                                    } else {
                                        // A null data field also shows the no-products view.
                                        relativeLayoutNoProductFound.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Only the first error entry of a failed response is shown.
                                    ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseProductList> call, Throwable t) {
                            // On a network failure the placeholder is hidden, but the grid is not
                            // made visible again here.
                            t.printStackTrace();
                            ServerUtility.showAlert(context, Messages.TransctionFailed);
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Loads the home-page data and keeps, from every top-level category's children, those whose
     * parent id equals categoryId. For example, with categoryId 5, a child with parent id 5 is
     * kept and one with parent id 7 is dropped.
     */
    public void getSubCategories() {
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

            serviceHolder.get().getHomeData().enqueue(new Callback<ResponseHomePageData>() {
                @Override
                public void onResponse(Call<ResponseHomePageData> call, Response<ResponseHomePageData> response) {

                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }

                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                // The list is cleared before refilling, so a second response does
                                // not add duplicates.
                                arrayListSubCategories.clear();
                                shimmer_view_container2.stopShimmer();
                                shimmer_view_container2.setVisibility(View.GONE);

                                for (CategoryHome categoryHome : response.body().getData().getCategories()) {
                                    for (CategoryHome subCategory : categoryHome.getCategories()) {
                                        // Children are compared with categoryId, the intent's
                                        // parent id, not with selectedCategory.
                                        if (categoryId == subCategory.getParentId()) {

                                            if (categoryHome.getCategories().size() > 0) {
                                                Log.e("CategoryList", "onResponse: ");
                                                arrayListSubCategories.add(subCategory);
                                            }
                                        }
                                    }
                                }
                                Log.e("cus Cat size", "onResponse: " + arrayListSubCategories.size());
                            }


                            // This runs on any successful response, even when data is null, and
                            // also refreshes the cart count.
                            adapterFilterSubCategoryList.notifyDataSetChanged();
                            getCart();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseHomePageData> call, Throwable t) {
                    t.printStackTrace();
                    // A failed request shows an alert, and the subcategory placeholder keeps
                    // shimmering.
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }


    /**
     * Shows the chosen subcategory in the header, collapses the panel and fetches its products.
     * The categoryId parameter hides the field of the same name, and Integer.valueOf throws
     * NumberFormatException if the id is not numeric.
     */
    public void selectSubCategory(String categoryId, String categoryName) {
        isSubCategorySelected = true;
        selectedCategory = Integer.valueOf(categoryId);
        textViewSubCategory.setVisibility(View.VISIBLE);
        textViewSubCategory.setText(categoryName);
        relativeLayoutViewAllHide.setVisibility(View.GONE);
        imageViewArrow.setRotation(0);
        imageViewArrow.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        getProductByCategory();
    }

    /**
     * Only updates the header text and icons. selectedCategory is left unchanged and no products
     * are fetched.
     */
    public void selectCategory(String categoryId, String categoryName) {
        textViewSubCategory.setVisibility(View.VISIBLE);
        textViewSubCategory.setText(categoryName);
        relativeLayoutViewAllHide.setVisibility(View.GONE);
        imageViewArrow.setRotation(0);
        imageViewArrow.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the cart and updates the bottom bar. Unlike the other requests, it is sent without
     * an isOnline check, and failures are only logged.
     */
    public void getCart() {
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = session.getToken();
        serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

        serviceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            // The count decides the label: 42 shows "42", and 150 shows "99+"
                            // because any count of 100 or more is capped.
                            cartItem = response.body().getData().getTotalProductCount();
                            if (cartItem > 0) {
                                relativeLayoutViewCartBottom.setVisibility(View.VISIBLE);
                                if (cartItem >= 100)
                                    textViewTotalItem.setText("99+");
                                else
                                    textViewTotalItem.setText(String.valueOf(response.body().getData().getTotalProductCount()));
                                // The click listener is set again on every positive response,
                                // replacing the earlier one.
                                relativeLayoutViewCartBottom.setOnClickListener(v -> {
                                    startActivity(new Intent(context, ActivityCartView.class));
                                });
                            } else {
                                // A count of zero sets the label to "0" but leaves the bar's
                                // visibility as it was.
                                textViewTotalItem.setText("0");
                            }
                        } else {
                            // Only a null data field hides the cart bar.
                            relativeLayoutViewCartBottom.setVisibility(View.GONE);
                        }
                    } else {
                        ServerUtility.showAlert(context, response.body().getError().get(0).toString());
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
     * Reloads the wishlist into the list the product adapter was built with.
     */
    public void getWishlist(){

        if (ServerUtility.isOnline(context)) {

            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = session.getToken();
            serviceHolder.set(ApiClient.getNewAuthorizedClient(context, token, serviceHolder).create(ApiInterface.class));

            serviceHolder.get().getWishList().enqueue(new Callback<ResponseGetWishList>() {
                @Override
                public void onResponse(Call<ResponseGetWishList> call, Response<ResponseGetWishList> response) {
                    // The list is cleared before the body is checked, so a null or failed response
                    // leaves the wishlist empty, and the adapter is not notified in that case.
                    arrayListWishlist.clear();
                    if(response.body()!=null) {
                        if (response.body().getSuccess() == 1) {
                            if(response.body().getData()!=null) {
                                arrayListWishlist.addAll(response.body().getData());
                                adapterProductList.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetWishList> call, Throwable t) {

                }
            });

        }

    }

}
