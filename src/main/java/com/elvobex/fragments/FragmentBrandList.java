/*
 * Shows a paged brand list with a search box and a cart badge. On creation it loads page one
 * through getBrandList, which appends ten brands per page and advances page. The scroll listener
 * calls getBrandList again when the last row shows, and loadingData keeps one page request at a
 * time. Typing three or more characters calls getSearchBrandList, which replaces the list with one
 * unpaged result while isSearching keeps one search in flight. Emptying the field clears the list
 * and reloads page one. Replies are dropped when the field text has changed meanwhile, and each
 * resume refreshes the cart badge.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCartView;
import com.elvobex.R;
import com.elvobex.adapters.AdapterBrandList;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.BrandList.BrandList;
import com.elvobex.models.BrandList.ResponseBrandList;
import com.elvobex.models.CartView.ResponseGetCart;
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

public class FragmentBrandList extends Fragment {
    View rootView;
    RecyclerView recyclerViewBrandList;
    ArrayList<BrandList> arrayListBrand;
    AdapterBrandList adapterBrandList;
    LinearLayoutManager layoutManager;
    ImageView imageViewCloseSearch;
    RelativeLayout relativeLayoutBrandList, relativeLayoutNoData;
    private ShimmerFrameLayout mShimmerViewContainer;
    EditText editTextSearch;
    ImageBadgeView imageViewEndOption;
    ProgressBar progress, progress_bar_search;
    Context context;
    Session session;
    /**
     * isSearching blocks a second search request while one is pending. loadingData stops the
     * scroll listener from requesting another page until a non-empty page arrives.
     */
    boolean isSearching = false, loadingData = false;
    /**
     * The next page to ask for. It starts at 1 and rises by one for each non-empty page.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brand_list, container, false);
        context = getActivity();
        session = new Session(context);
        // init runs before setMenu, but mShimmerViewContainer is only assigned in setMenu, and
        // replies and onResume both use it. This works because replies arrive later on the main
        // thread and onResume follows onCreateView.
        init();
        setMenu();
        return rootView;
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        // This local view is separate from the field of the same name assigned in init. getCart
        // sets the badge through the field.
        ImageView imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.ourBrands));
        imageViewMenu.setOnClickListener(view -> {
            ActivityDashboard.openDrawer();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        // Runs on every resume, so the badge reflects cart changes made elsewhere, such as in the
        // cart view opened from the badge.
        getCart();
    }

    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(),token,myServiceHolder).create(ApiInterface.class));
        Call<ResponseGetCart> call = myServiceHolder.get().getCart();
        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The badge shows the total product count, and a success with no data
                        // shows 0. Any other reply leaves the old value, and a failure is only
                        // logged.
                        if (response.body().getData() != null) { imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());}
                        else {  imageViewEndOption.setBadgeValue(0);}
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    public void init() {
        recyclerViewBrandList = rootView.findViewById(R.id.recyclerViewBrandList);
        imageViewCloseSearch = rootView.findViewById(R.id.imageViewCloseSearch);
        relativeLayoutNoData = rootView.findViewById(R.id.relativeLayoutNoData);
        relativeLayoutBrandList = rootView.findViewById(R.id.relativeLayoutBrandList);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        progress_bar_search = rootView.findViewById(R.id.progress_bar_search);
        progress = rootView.findViewById(R.id.progress);
        imageViewEndOption.setOnClickListener(view -> { startActivity(new Intent(context, ActivityCartView.class)); });
        editTextSearch = rootView.findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editTextSearch.getText().length() >= 1) { imageViewCloseSearch.setVisibility(View.VISIBLE);}
                else { imageViewCloseSearch.setVisibility(View.GONE); }
                if (!TextUtils.isEmpty(editTextSearch.getText().toString())){
                    // Search starts only above two characters. Keystrokes while a search is
                    // running start nothing; its reply then searches the newer text.
                    if(editTextSearch.getText().length() > 2 && !isSearching) {
                        isSearching = true;
                        progress_bar_search.setVisibility(View.VISIBLE);
                        getSearchBrandList();
                    }
                }
                else {
                    // Clearing restarts paging from an empty list, so the unfiltered first page is
                    // not appended after search results.
                    arrayListBrand.clear();
                    page = 1;
                    getBrandList();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Emptying the field reloads page 1 through the watcher above.
        imageViewCloseSearch.setOnClickListener(view -> {
            editTextSearch.setText("");
            imageViewCloseSearch.setVisibility(View.GONE);
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerViewBrandList.setLayoutManager(layoutManager);
        arrayListBrand = new ArrayList<>();
        adapterBrandList = new AdapterBrandList(context,arrayListBrand);
        recyclerViewBrandList.setAdapter(adapterBrandList);
        getBrandList();
        // The first request has already set loadingData when online, so the listener attached here
        // cannot ask for a page alongside it.
        recyclerViewBrandList.addOnScrollListener(recyclerViewOnScrollListener);
    }

    /**
     * Appends one page of brands for the current field text and page. It is called on creation,
     * when the field is emptied and by the scroll listener.
     */
    public void getBrandList() {
        if (ServerUtility.isOnline(context)) {
            loadingData = true;
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            // The current field text goes along as a filter, so paging also narrows by search
            // text. The same string is kept to check the reply against.
            String search = editTextSearch.getText().toString();
            // The page size is fixed at 10 items.
            Call<ResponseBrandList> call = myServiceHolder.get().getBrandList(search,"10", page);
            call.enqueue(new Callback<ResponseBrandList>() {
                @Override
                public void onResponse(Call<ResponseBrandList> call, Response<ResponseBrandList> response) {
                    // A page asked for with other text than the field now holds is dropped, so it
                    // is not added to search results.
                    if (!search.equals(editTextSearch.getText().toString())) { progress.setVisibility(View.GONE); return; }
                    progress_bar_search.setVisibility(View.GONE);
                    // A 500 goes to the maintenance screen before the body is looked at.
                    if (response.code() == 500) { ServerUtility.redirectMaintenance(context);}
                    else if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                if (response.body().getData().size() > 0) {
                                    arrayListBrand.addAll(response.body().getData());
                                    relativeLayoutNoData.setVisibility(View.GONE);
                                    recyclerViewBrandList.setVisibility(View.VISIBLE);
                                    // Only a non-empty page advances page and frees loadingData.
                                    // For example, after pages 1 and 2 return 10 brands each, page
                                    // is 3. If page 3 returns none, page stays 3 and loadingData
                                    // stays true, so scrolling asks for nothing more.
                                    page++;
                                    loadingData = false;
                                    if (progress.getVisibility() == View.VISIBLE) { progress.setVisibility(View.GONE); }
                                } else if (arrayListBrand.isEmpty()) { relativeLayoutNoData.setVisibility(View.VISIBLE); recyclerViewBrandList.setVisibility(View.GONE);}
                            } else { progress.setVisibility(View.GONE); }
                            // These steps run for every successful reply, so the shimmer
                            // placeholder is removed after the first page and the list container
                            // is shown.
                            isSearching = false;
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutBrandList.setVisibility(View.VISIBLE);
                            if (progress.getVisibility() == View.VISIBLE) {progress.setVisibility(View.GONE);}
                            adapterBrandList.notifyDataSetChanged();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBrandList> call, Throwable t) {
                    // loadingData is not reset here, so scrolling starts nothing until a later
                    // success clears it.
                    t.printStackTrace();
                    // A failure shows an alert and removes the shimmer, and the list already
                    // loaded stays as it was.
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    progress_bar_search.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs one search for the current field text. The text watcher calls it, and so does its own
     * reply when the text has changed.
     */
    public void getSearchBrandList() {
        if (ServerUtility.isOnline(context)) {
            loadingData = true;
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            String search = editTextSearch.getText().toString();
            // The search endpoint takes only the text, without page or size, and its reply
            // replaces the list instead of appending to it.
            Call<ResponseBrandList> call = myServiceHolder.get().getSearchBrandList(search);
            call.enqueue(new Callback<ResponseBrandList>() {
                @Override
                public void onResponse(Call<ResponseBrandList> call, Response<ResponseBrandList> response) {
                    progress_bar_search.setVisibility(View.GONE);
                    // The flag is cleared before the staleness check so that a follow-up search
                    // for newer text can start from here.
                    isSearching = false;
                    // A reply to other text than the field now holds is dropped. Newer text of
                    // three or more characters, typed while this request ran, is searched now.
                    if (!search.equals(editTextSearch.getText().toString())) {
                        if (editTextSearch.getText().length() > 2) { isSearching = true; progress_bar_search.setVisibility(View.VISIBLE); getSearchBrandList(); }
                        return;
                    }
                    if (response.code() == 500) { ServerUtility.redirectMaintenance(context);}
                    else if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // The list is cleared only on success, so a failed search keeps the
                            // rows shown before.
                            arrayListBrand.clear();
                            if (response.body().getData() != null) {
                                if (response.body().getData().size() > 0) {
                                    arrayListBrand.addAll(response.body().getData());
                                    relativeLayoutNoData.setVisibility(View.GONE);
                                    recyclerViewBrandList.setVisibility(View.VISIBLE);
                                } else { relativeLayoutNoData.setVisibility(View.VISIBLE); recyclerViewBrandList.setVisibility(View.GONE);}
                            } else { relativeLayoutNoData.setVisibility(View.VISIBLE); recyclerViewBrandList.setVisibility(View.GONE); }
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutBrandList.setVisibility(View.VISIBLE);
                            adapterBrandList.notifyDataSetChanged();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBrandList> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    progress_bar_search.setVisibility(View.GONE);
                    isSearching = false;
                }
            });
        } else { isSearching = false; progress_bar_search.setVisibility(View.GONE); }
    }

    private final RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Load the next page once the last item becomes visible
            if (!loadingData) {
                // For example, with 10 items and 6 visible rows starting at position 4, 6 + 4 =
                // 10, which requests the next page.
                if (visibleItemCount + firstVisibleItemPosition == totalItemCount) {
                    // Set here as well as in getBrandList, so repeated onScrolled events before
                    // the request goes out start nothing more.
                    loadingData = true;
                    progress.setVisibility(View.VISIBLE);
                    getBrandList();
                }
            }
        }
    };

    /**
     * Returns the paging state to its start: page 1, an empty list, and scrolling free to request
     * again.
     */
    public void resetPagination() {
        page = 1;
        arrayListBrand.clear();
        loadingData = false;
    }
}
