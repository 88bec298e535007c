/*
 * Builds the home screen. It inflates a layout once and keeps it, wires the banner slider, the
 * category list and the toolbar buttons, and then loads server data on each resume. onResume calls
 * getHomeData when session.backFirstTime() is true, otherwise only getCart. A successful
 * getHomeData refills the slider and categories, then chains getCart to refresh the cart badge.
 * The shimmer placeholder covers the screen until the home data answers or fails; then the main
 * layout is shown.
 */
package com.elvobex.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCartView;
import com.elvobex.ActivityInviteFriend;
import com.elvobex.ActivityProductDetail;
import com.elvobex.ActivityProductList;
import com.elvobex.R;
import com.elvobex.adapters.AdapterHomePageCategory;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.HomePageData.Banner;
import com.elvobex.models.HomePageData.CategoryHome;
import com.elvobex.models.HomePageData.ResponseHomePageData;
import com.elvobex.slider.SliderView;
import com.elvobex.utility.AppUpdateChecker;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pranavgoswami.imageslider.SliderLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ru.nikartm.support.ImageBadgeView;

public class FragmentDashboard extends Fragment {


    Context context;
    Session session;

    public TextView textViewSuccess;
    public TextView textViewSuccessWishlist;
    View rootView;
    public RelativeLayout relativeLayoutSuccessFull;
    public RelativeLayout relativeLayoutSuccessFullWishlist;
    SliderLayout sliderLayoutSlider;
    RecyclerView recyclerViewCategories;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and the adapter then
     * notified, never replaced.
     */
    ArrayList<CategoryHome> arrayListMainCategory;
    AdapterHomePageCategory adapterHomePageCategory;
    RelativeLayout relativeLayoutMain;
    private ShimmerFrameLayout mShimmerViewContainer;
    ImageBadgeView imageViewEndOption;
    DialogueProgress progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        context = getActivity();

        session = new Session(context);

        init();

        setMenu();

        // Sets the preference that onResume reads through session.backFirstTime() to choose
        // between a full home load and a cart refresh.
        session.setPrefValue("backFirstTime", true);

        //To check app is updated or not
        AppUpdateChecker appUpdateChecker = new AppUpdateChecker(getActivity());
        appUpdateChecker.checkForUpdate();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the dashboard clears menuClick, so the activity's back handling will not
        // rebuild the dashboard until the flag is set again.
        session.setPrefValue("menuClick", false);
        // Paired with stopAutoCycle in onPause, so slides only rotate while the fragment is
        // resumed.
        sliderLayoutSlider.startAutoCycle();
        if (session.backFirstTime()) {
            getHomeData();
        } else {
            getCart();
        }
        // Started on every resume and stopped in onPause, but only hidden once home data succeeds
        // or fails; the cart-only path leaves it as it is.
        mShimmerViewContainer.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShimmerViewContainer.stopShimmer();
        sliderLayoutSlider.stopAutoCycle();
    }

    public void init() {
        sliderLayoutSlider = rootView.findViewById(R.id.sliderLayout);
        recyclerViewCategories = rootView.findViewById(R.id.recyclerViewCategories);
        relativeLayoutMain = rootView.findViewById(R.id.relativeLayoutMain);
        textViewSuccess = rootView.findViewById(R.id.textViewSuccess);
        textViewSuccessWishlist = rootView.findViewById(R.id.textViewSuccessWishlist);
        relativeLayoutSuccessFull = rootView.findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist=rootView.findViewById(R.id.relativeLayoutSuccessFullWishlist);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_hcc);


        arrayListMainCategory = new ArrayList<>();
        // The adapter is given the same list instance that getHomeData later clears and fills.
        adapterHomePageCategory = new AdapterHomePageCategory(context, arrayListMainCategory);
        recyclerViewCategories.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewCategories.setAdapter(adapterHomePageCategory);

    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenuTransparent);
        ImageView imageViewGift=rootView.findViewById(R.id.imageViewGift);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOptionTransparent);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewGift.setVisibility(View.VISIBLE);
        imageViewGift.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityInviteFriend.class));
        });
        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
        imageViewMenu.setOnClickListener(view -> {
            Log.e("MENUCLICK", "onClick: ");
            // Goes through the activity's static drawer; if none is set, nothing opens.
            ActivityDashboard.openDrawer();
        });
    }

    public void getHomeData() {
        // When offline no request is made.
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder objMyServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            // A fresh authorized client is built with the current session token on each call. The
            // holder goes to the client while still empty and is filled right after, before the
            // call is made through it.
            Retrofit retrofit = ApiClient.getNewAuthorizedClient(context, token, objMyServiceHolder);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            objMyServiceHolder.set(apiService);
            Call<ResponseHomePageData> call = objMyServiceHolder.get().getHomeData();
            call.enqueue(new Callback<ResponseHomePageData>() {
                @Override
                public void onResponse(final Call<ResponseHomePageData> call, final Response<ResponseHomePageData> response) {
                    Log.e("HomeData", "onClick: ");
                    // A null body or status 500 sends the user to the maintenance screen; a
                    // maintenance mode of "1" does the same before success is checked.
                    if (response.body() != null && response.code() != 500) {
                        if (response.body().getData().getMaintenanceMode().equals("1")) {
                            ServerUtility.redirectMaintenance(context);
                            return;
                        }
                        // Any success value other than 1 leaves the lists, slider and shimmer
                        // unchanged.
                        if (response.body().getSuccess() == 1) {
                            arrayListMainCategory.clear();
                            Log.e("SuccessHome", "onClick: ");
                            // Old slides are removed first, so repeated loads replace the banners
                            // instead of stacking them.
                            sliderLayoutSlider.removeAllSliders();

                            for (Banner banner : response.body().getData().getBanners()) {
                                SliderView sliderView = new SliderView(context);
                                sliderView.image(banner.getImage());
                                // Each listener captures its own banner, so every slide opens its
                                // own target.
                                sliderView.setOnSliderClickListener(view -> {
                                    //Handled sliderview click event
                                    if (banner.getLinkType().equals("category")) {
                                        // For category banners, an empty link or "0" makes the tap
                                        // do nothing; any other link type is treated as a product
                                        // id.
                                        if (!TextUtils.isEmpty(banner.getLink()) && !banner.getLink().equals("0")) {
                                            Intent intent = new Intent(context, ActivityProductList.class);
                                            // With no parent name the banner is a top category,
                                            // shown with the all-categories label; otherwise the
                                            // parent becomes the category and the banner name the
                                            // subcategory.
                                            if (TextUtils.isEmpty(banner.getParent_name())) {
                                                intent.putExtra("category_name", banner.getName());
                                                intent.putExtra("subcategory_name",getString(R.string.allCategories));
                                            } else {
                                                intent.putExtra("category_name", banner.getParent_name());
                                                intent.putExtra("subcategory_name", banner.getName());
                                            }
                                            // The category id is sent as an Integer parsed from
                                            // the link string, so "12" becomes 12.
                                            intent.putExtra("selectedId", Integer.valueOf(banner.getLink()));
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(context, ActivityProductDetail.class);
                                        intent.putExtra("product_id", banner.getLink());
                                        startActivity(intent);
                                    }
                                });
                                sliderLayoutSlider.addSlider(sliderView);
                                // Set inside the loop, so it runs once per banner with the same
                                // colours each time.
                                sliderLayoutSlider.getPagerIndicator().setDefaultIndicatorColor(
                                        context.getResources().getColor(R.color.colorPrimary),
                                        context.getResources().getColor(R.color.colorGray)
                                );

                                // 4000 milliseconds, so each slide stays up for four seconds.
                                sliderLayoutSlider.setDuration(4000);
                            }
                            arrayListMainCategory.addAll(response.body().getData().getCategories());
                            adapterHomePageCategory.notifyDataSetChanged();
                            // Chained here so the cart badge refreshes together with the home
                            // data.
                            getCart();
                            mShimmerViewContainer.stopShimmer();
                            mShimmerViewContainer.setVisibility(View.GONE);
                            relativeLayoutMain.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ServerUtility.redirectMaintenance(context);
                    }
                }

                @Override
                public void onFailure(Call<ResponseHomePageData> call, Throwable t) {
                    t.printStackTrace();
                    try {
                        ServerUtility.showAlert(context, Messages.TransctionFailed);
                    } catch (Exception e) {
                        ServerUtility.showAlert(context, Messages.TransctionFailed);
                    }

                    // On failure the main layout is still shown, holding whatever data it had
                    // before.
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    relativeLayoutMain.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Requests the cart and sets the badge on the end option icon. Unlike getHomeData it makes no
     * online check, and it uses getContext() when building the client.
     */
    public void getCart() {
        MyServiceHolder objMyServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        Retrofit retrofit = ApiClient.getNewAuthorizedClient(getContext(), token, objMyServiceHolder);
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        objMyServiceHolder.set(apiService);
        Call<ResponseGetCart> call = objMyServiceHolder.get().getCart();
        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                // The badge changes only when success is 1: it gets the total product count, or 0
                // when data is null; any other answer leaves it unchanged.
                if (response.body() != null && response.body().getSuccess() == 1) {

                    if (response.body().getData() != null) {

                        imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                    } else {
                        imageViewEndOption.setBadgeValue(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                // A failed cart request is only logged; the badge keeps its last value.
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }
}
