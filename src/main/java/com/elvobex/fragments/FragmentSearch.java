/*
 * Shows a searchable catalogue screen: shop categories load once when the view is built, and
 * typing three or more characters sends a product and brand search. The text listener in init
 * decides which panel is visible and starts search; search's callback fills the shared product and
 * brand lists and notifies their adapters. The isSearching flag and searchText are shared between
 * the listener and the callback, so only one search request is ever outstanding. Each request
 * builds a fresh authorized client from the session token.
 */
package com.elvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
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

public class FragmentSearch extends Fragment {
    View rootView;
    Context context;
    RelativeLayout relativeLayoutProductSearchResult, relativeLayoutShopCategory, relativeLayoutNoData;
    RecyclerView recyclerViewProducts, recyclerViewSearchCategory, recyclerViewBrands;
    EditText editTextSearch;
    ImageView imageViewClose, imageViewSearchClose, imageViewMenuSearch;
    AdapterProduct adapterProduct;
    /**
     * Brand results; the same list object is handed to adapterBrand in init, so it is only cleared
     * and refilled in place, never reassigned.
     */
    ArrayList<Brand> arrayListBrand;
    AdapterBrand adapterBrand;
    /**
     * Query most recently sent to the server; the search callback compares it with the field text
     * to spot typing that happened while the call was running.
     */
    String searchText = "";
    ArrayList<Product> arrayListProduct;
    ArrayList<Category> arrayListShopMainCategories;
    AdapterShopList adapterShopList;
    DialogueProgress progressDialog;
    Session session;
    Intent intent;
    Bundle bundle;
    private ShimmerFrameLayout mShimmerViewContainer;
    ProgressBar progress_bar_search;
    /**
     * True from the moment a search is started until its answer (or failure) has been handled; the
     * text listener sends nothing while it is set.
     */
    boolean isSearching = false;
    public RelativeLayout relativeLayoutSuccessFull, relativeLayoutSuccessFullWishlist;
    public TextView textViewSuccess, textViewSuccessWishlist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before getMainCategory, because the category callback writes into the list
        // and adapter that init creates.
        rootView = inflater.inflate(R.layout.activity_search, container, false);
        context = getActivity();
        session = new Session(context);
        progressDialog = new DialogueProgress();
        progressDialog.setCancelable(true);
        init();
        getMainCategory();
        // Moves focus off the search field onto the close icon, so the screen does not open with
        // the field focused.
        editTextSearch.clearFocus();
        imageViewClose.requestFocus();
        return rootView;
    }

    public void init() {
        relativeLayoutShopCategory = rootView.findViewById(R.id.relativeLayoutShopCategory);
        relativeLayoutProductSearchResult = rootView.findViewById(R.id.relativeLayoutProductSearchResult);
        relativeLayoutNoData = rootView.findViewById(R.id.relativeLayoutNoData);
        imageViewSearchClose = rootView.findViewById(R.id.imageViewSearchClose);
        imageViewMenuSearch = rootView.findViewById(R.id.imageViewMenuSearch);
        recyclerViewBrands = rootView.findViewById(R.id.recyclerViewBrands);
        recyclerViewProducts = rootView.findViewById(R.id.recyclerViewProducts);
        recyclerViewSearchCategory = rootView.findViewById(R.id.recyclerViewSearchCategory);
        imageViewClose = rootView.findViewById(R.id.imageViewClose);
        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        textViewSuccess = rootView.findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = rootView.findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull = rootView.findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = rootView.findViewById(R.id.relativeLayoutSuccessFullWishlist);
        progress_bar_search = rootView.findViewById(R.id.progress_bar_search);
        // Each RecyclerView gets its adapter bound to a list created here; later code mutates
        // these lists and calls notifyDataSetChanged instead of swapping adapters.
        recyclerViewSearchCategory.setLayoutManager(new LinearLayoutManager(context));
        arrayListShopMainCategories = new ArrayList<>();
        adapterShopList = new AdapterShopList(context, arrayListShopMainCategories);
        recyclerViewSearchCategory.setAdapter(adapterShopList);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        arrayListProduct = new ArrayList<>();
        arrayListBrand = new ArrayList<>();
        recyclerViewBrands.setLayoutManager(new LinearLayoutManager(context));
        adapterBrand = new AdapterBrand(context, arrayListBrand);
        recyclerViewBrands.setAdapter(adapterBrand);
        recyclerViewProducts.setLayoutManager(new LinearLayoutManager(context));
        adapterProduct = new AdapterProduct(context, arrayListProduct);
        recyclerViewProducts.setAdapter(adapterProduct);
        // The drawer belongs to the dashboard and is opened through its static method.
        imageViewMenuSearch.setOnClickListener((View view) -> {
            ActivityDashboard.openDrawer();
        });
        imageViewClose.setOnClickListener(view -> {
            if (intent != null) {
                startActivity(new Intent(context, ActivityDashboard.class));
            }
        });
        imageViewClose.setOnClickListener(view -> {
            editTextSearch.setText("");
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two icons shows: the clear icon when there is text, the other
                // icon when the field is empty.
                if (editTextSearch.getText().length() > 0) {
                    imageViewClose.setVisibility(View.VISIBLE);
                    imageViewSearchClose.setVisibility(View.GONE);
                } else {
                    imageViewClose.setVisibility(View.GONE);
                    imageViewSearchClose.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(editTextSearch.getText().toString())) {
                    // Only one search runs at a time, starting from three characters
                    if (editTextSearch.getText().length() > 2) {
                        // While a search is in flight, further keystrokes send nothing. searchText
                        // keeps the query that was actually sent; when its answer comes, the text
                        // typed since is sent, for example "sho" and then "shoe".
                        if (!isSearching) {
                            searchText = editTextSearch.getText().toString();
                            isSearching = true;
                            search();
                        }
                    }
                    // Runs on every keystroke with non-empty text, including one or two characters
                    // where no request is sent, so old results vanish at once and the list stays
                    // empty until the next answer arrives.
                    arrayListProduct.clear();
                    arrayListBrand.clear();
                    adapterBrand.notifyDataSetChanged();
                    adapterProduct.notifyDataSetChanged();
                    relativeLayoutProductSearchResult.setVisibility(View.VISIBLE);
                    relativeLayoutShopCategory.setVisibility(View.GONE);
                } else {
                    // An emptied field returns to the category panel and hides both the results
                    // and the no-data panels.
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
        editTextSearch.setOnFocusChangeListener((view, b) -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Shimmer", "onResume: ");
        // Restarted on every resume; getMainCategory stops and hides the shimmer only after
        // categories arrive successfully.
        mShimmerViewContainer.startShimmer();
    }

    /**
     * Fetches categories only when ServerUtility reports the device online; offline, nothing is
     * requested and the shimmer keeps running.
     */
    public void getMainCategory() {
        if (ServerUtility.isOnline(context)) {
            // The holder is passed into the client first and receives the interface created from
            // that client afterwards; search and getMainCategory both follow this order.
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseCategories> call = apiInterface.getCategory();
            call.enqueue(new Callback<ResponseCategories>() {
                @Override
                public void onResponse(@NonNull Call<ResponseCategories> call, @NonNull Response<ResponseCategories> response) {
                    // A 500 status sends the user to the maintenance screen instead of reading the
                    // body.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                    } else {
                        if (response.body() != null) {
                            // Only success == 1 replaces the list; any other value, or a null
                            // body, leaves the shimmer running and the list unchanged.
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
                }

                @Override
                public void onFailure(@NonNull Call<ResponseCategories> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }

    /**
     * Sends searchText, not the field's current text, so the callback can tell whether the user
     * kept typing. The caller must already have set isSearching to true.
     */
    public void search() {
        if (ServerUtility.isOnline(context)) {
            // Hidden again in both callbacks; a follow-up search started from the callback shows
            // it again.
            progress_bar_search.setVisibility(View.VISIBLE);
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiInterface);
            Call<ResponseSearch> call = apiInterface.search("10000", searchText);
            call.enqueue(new Callback<ResponseSearch>() {
                @Override
                public void onResponse(@NonNull Call<ResponseSearch> call, @NonNull Response<ResponseSearch> response) {
                    progress_bar_search.setVisibility(View.GONE);
                    // Text typed while this call was on its way is searched now, and this answer
                    // is dropped.
                    if (editTextSearch.getText().length() > 2 && !searchText.equals(editTextSearch.getText().toString())) {
                        // Example: "sho" was sent and the field now reads "shoe"; searchText
                        // becomes "shoe" and a new request goes out while isSearching stays true,
                        // so the text listener still sends nothing.
                        searchText = editTextSearch.getText().toString();
                        search();
                        return;
                    }
                    // Cleared before the status check, so a 500 or null-body answer still leaves
                    // both lists empty.
                    arrayListProduct.clear();
                    arrayListBrand.clear();
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                    } else {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The counts decide whether each list is filled; with a count of
                                // zero the list stays empty even if the response carries entries.
                                if (response.body().getData().getBrandCount() > 0) {
                                    arrayListBrand.addAll(response.body().getData().getBrands());
                                }
                                if (response.body().getData().getProductCount() > 0) {
                                    arrayListProduct.addAll(response.body().getData().getProducts());
                                }
                                relativeLayoutNoData.setVisibility(View.GONE);
                            } else {
                                // Shown only when the server answers with success other than 1; a
                                // null body leaves the panel as it was.
                                relativeLayoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Released here, in onFailure and in the offline branch; the early return
                    // above keeps it set because the new request now owns it.
                    isSearching = false;
                    adapterBrand.notifyDataSetChanged();
                    adapterProduct.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseSearch> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    // After a failure the query is not retried; the next keystroke that reaches
                    // three characters starts a new search.
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    progress_bar_search.setVisibility(View.GONE);
                    isSearching = false;

                }
            });
        } else {
            // Offline, no request is made and the flag is released at once, so a later keystroke
            // can try again.
            isSearching = false;
        }
    }

    /**
     * Opens the dashboard only when the intent field is set.
     */
    public void onBackPressed() {
        if (intent != null)
            startActivity(new Intent(context, ActivityDashboard.class));

    }


}
