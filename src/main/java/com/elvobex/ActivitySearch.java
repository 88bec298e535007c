/*
 * Provides a search screen that shows shop categories while the field is empty and switches to a
 * panel of brands and products from the server once text is typed. The text watcher drives the
 * screen: it toggles the two search icons, switches panels and starts a search once the text is
 * longer than two characters and no request is pending. The isSearching flag and the searchText
 * field are shared between the watcher and the search callback. Together they keep one request
 * running at a time and make sure the newest text is sent when that request returns.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterBrand;
import com.elvobex.adapters.AdapterProduct;
import com.elvobex.adapters.AdapterShopList;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.Categories.Category;
import com.elvobex.models.Categories.ResponseCategories;
import com.elvobex.models.Search.Brand;
import com.elvobex.models.Search.Product;
import com.elvobex.models.Search.ResponseSearch;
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

public class ActivitySearch extends AppCompatActivity {
    Context context;
    ArrayList<Product> arrayListProduct;
    ArrayList<Brand> arrayListBrand;
    ArrayList<Category> arrayListShopMainCategories;
    RecyclerView recyclerViewProducts, recyclerViewBrands,recyclerViewSearchCategory;
    /**
     * Text sent with the most recent search request; the search callback compares it with the
     * field to find typing that happened while the request was pending.
     */
    String searchText = "";
    /**
     * True while a search request is outstanding, and the watcher starts no new request while it
     * is set. Every ending path of search() clears it, including the offline branch, so a lost
     * request cannot block searching for good.
     */
    boolean isSearching = false;
    AdapterProduct adapterProduct;
    AdapterBrand adapterBrand;
    AdapterShopList adapterShopList;
    public RelativeLayout relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    RelativeLayout relativeLayoutNoData,relativeLayoutShopCategory,relativeLayoutProductSearchResult;
    ImageView imageViewClose, imageViewSearchClose,imageViewMenuSearch;
    EditText editTextSearch;
    public TextView textViewSuccess, textViewSuccessWishlist;
    Session session;
    private ShimmerFrameLayout mShimmerViewContainer;
    DialogueProgress progressDialog;
    Bundle bundle;
    Intent intent;
    ProgressBar progress_bar_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        session = new Session(context);
        bundle = getIntent().getExtras();
        progressDialog = new DialogueProgress();
        progressDialog.setCancelable(true);
        // init() must run before getMainCategory(), because the category callback fills the list
        // and notifies the adapter that init creates.
        init();
        getMainCategory();

        // Focus moves from the search field to the close icon, so the screen opens without the
        // field focused.
        editTextSearch.clearFocus();
        imageViewClose.requestFocus();
    }

    public void init() {
        relativeLayoutShopCategory=findViewById(R.id.relativeLayoutShopCategory);
        relativeLayoutProductSearchResult=findViewById(R.id.relativeLayoutProductSearchResult);
        relativeLayoutNoData = findViewById(R.id.relativeLayoutNoData);
        imageViewSearchClose=findViewById(R.id.imageViewSearchClose);
        imageViewMenuSearch=findViewById(R.id.imageViewMenuSearch);
        recyclerViewSearchCategory=findViewById(R.id.recyclerViewSearchCategory);
        recyclerViewBrands = findViewById(R.id.recyclerViewBrands);
        recyclerViewProducts = findViewById(R.id.recyclerViewProducts);
        imageViewClose = findViewById(R.id.imageViewClose);
        editTextSearch = findViewById(R.id.editTextSearch);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        progress_bar_search = findViewById(R.id.progress_bar_search);
        recyclerViewSearchCategory.setLayoutManager(new LinearLayoutManager(context));
        // The category list and its adapter share one ArrayList, so later loads change this list
        // in place and notify the adapter instead of replacing it.
        arrayListShopMainCategories=new ArrayList<>();
        adapterShopList=new AdapterShopList(context,arrayListShopMainCategories);
        recyclerViewSearchCategory.setAdapter(adapterShopList);
        mShimmerViewContainer=findViewById(R.id.shimmer_view_container);
        // Products and brands use the same shared-list pattern: the watcher and the search
        // callback clear and refill these exact lists, which the adapters hold.
        arrayListProduct = new ArrayList<>();
        arrayListBrand = new ArrayList<>();
        recyclerViewBrands.setLayoutManager(new LinearLayoutManager(context));
        adapterBrand = new AdapterBrand(context, arrayListBrand);
        recyclerViewBrands.setAdapter(adapterBrand);
        recyclerViewProducts.setLayoutManager(new LinearLayoutManager(context));
        adapterProduct = new AdapterProduct(context, arrayListProduct);
        recyclerViewProducts.setAdapter(adapterProduct);
        intent=getIntent();
        imageViewMenuSearch.setOnClickListener(view -> {
            ActivityDashboard.openDrawer();
        });
        
        imageViewClose.setOnClickListener(view -> {
            if(intent!=null){
                startActivity(new Intent(context,ActivityDashboard.class));
            }else {
                finish();
            }
            


        });
        // Clicking the close icon empties the field, and the watcher reacts by hiding the results
        // and showing the categories again.
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                editTextSearch.setText("");
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text, and the plain search icon
                // shows otherwise.
                if (editTextSearch.getText().length() > 0) {
                    imageViewClose.setVisibility(View.VISIBLE);
                    imageViewSearchClose.setVisibility(View.GONE);
                } else {
                    imageViewClose.setVisibility(View.GONE);
                    imageViewSearchClose.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(editTextSearch.getText().toString())) {
                    // Searches start at three characters, so typing "sh" only switches panels
                    // while "sho" sends "sho". Keystrokes made while a request is pending are not
                    // sent from here; the callback picks up the newest text when the answer
                    // arrives.
                    if (editTextSearch.getText().length() > 2 && !isSearching) {
                        searchText = editTextSearch.getText().toString();
                        isSearching = true;
                        search();
                    }
                    // Old results are wiped on every keystroke, so both lists stay empty until the
                    // next answer refills them.
                    arrayListProduct.clear();
                    arrayListBrand.clear();
                    adapterBrand.notifyDataSetChanged();
                    adapterProduct.notifyDataSetChanged();
                    relativeLayoutProductSearchResult.setVisibility(View.VISIBLE);
                    relativeLayoutShopCategory.setVisibility(View.GONE);
                } else {
                    // With an empty field, the results and the no-data notice are hidden and the
                    // category panel returns.
                    arrayListProduct.clear();
                    arrayListBrand.clear();
                    adapterBrand.notifyDataSetChanged();
                    adapterProduct.notifyDataSetChanged();
                    relativeLayoutProductSearchResult.setVisibility(View.GONE);
                    relativeLayoutNoData.setVisibility(View.GONE);
                    relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
    }

    /**
     * Loads the categories shown while the field is empty, and sends nothing when offline. A 500
     * status redirects to the maintenance screen. The shimmer stops only on an answer with success
     * 1, so a failure or any other result leaves it running behind the alert.
     */
    public void getMainCategory(){
        if (ServerUtility.isOnline(context)) {

            // The holder is created empty and passed to the client factory with the session token,
            // then filled with the service that the call goes through.
            MyServiceHolder holder=new MyServiceHolder();
            holder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(),holder).create(ApiInterface.class));

            holder.get().getCategory().enqueue(new Callback<ResponseCategories>() {
                @Override
                public void onResponse(Call<ResponseCategories> call, Response<ResponseCategories> response) {
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            arrayListShopMainCategories.clear();
                            arrayListShopMainCategories.addAll(response.body().getData());
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutShopCategory.setVisibility(View.VISIBLE);
                            adapterShopList.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseCategories> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }

    /**
     * Sends searchText to the server and fills the brand and product lists from the answer. The
     * progress bar shows while the call runs and is hidden in both callbacks.
     */
    public void search() {
        if (ServerUtility.isOnline(context)) {
            progress_bar_search.setVisibility(View.VISIBLE);
            MyServiceHolder holder=new MyServiceHolder();
            holder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(),holder).create(ApiInterface.class));
            holder.get().search("1000", searchText).enqueue(new Callback<ResponseSearch>() {
                @Override
                public void onResponse(Call<ResponseSearch> call, Response<ResponseSearch> response) {
                    progress_bar_search.setVisibility(View.GONE);
                    // Text typed while this call was on its way is searched now, and this answer
                    // is dropped.
                    if (editTextSearch.getText().length() > 2 && !searchText.equals(editTextSearch.getText().toString())) {
                        searchText = editTextSearch.getText().toString();
                        search();
                        return;
                    }
                    // The lists are cleared before the status check, so a maintenance redirect or
                    // an empty body leaves no old results behind.
                    arrayListProduct.clear();
                    arrayListBrand.clear();
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        isSearching = false;
                        adapterBrand.notifyDataSetChanged();
                        adapterProduct.notifyDataSetChanged();
                        return;
                    }
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Brands and products are added only when their counts are positive,
                            // so a zero count leaves that list empty whatever else the answer
                            // holds.
                            if (response.body().getData().getBrandCount() > 0) {
                                arrayListBrand.addAll(response.body().getData().getBrands());
                            }
                            if (response.body().getData().getProductCount() > 0) {
                                arrayListProduct.addAll(response.body().getData().getProducts());
                            }
                            relativeLayoutNoData.setVisibility(View.GONE);
                        } else {
                            // A success value other than 1 counts as no match and shows the
                            // no-data panel.
                            relativeLayoutNoData.setVisibility(View.VISIBLE);
                        }
                    }
                    // The flag is released only after the answer is shown; after that, the next
                    // keystroke with three or more characters can start a new request.
                    isSearching = false;
                    adapterBrand.notifyDataSetChanged();
                    adapterProduct.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ResponseSearch> call, Throwable t) {
                    // On a network failure the alert is shown and the flag released, while the
                    // lists keep whatever the watcher left, which is empty after any keystroke.
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    progress_bar_search.setVisibility(View.GONE);
                    isSearching = false;
                }
            });
        } else {
            // When offline nothing is sent, but the flag is cleared so the next keystroke can try
            // again.
            isSearching = false;
        }
    }
}
