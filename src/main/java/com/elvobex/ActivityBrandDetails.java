/*
 * Shows one brand's details. onCreate reads the "brandId" extra, init binds the views and
 * listeners, and getBrandDetails fetches the brand from the API and fills the screen in its
 * callback. A shimmer placeholder runs from onResume and is stopped either by a response with
 * success 1, which also reveals the main layout, or by a failed call. The image area switches
 * between a multi-image slider and a single ImageView depending on how many image URLs arrive. The
 * brand id and name are passed on to ActivityBrandAllList when the user opens the full product
 * list.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterLatestBrandList;
import com.elvobex.models.BrandDetails.Product;
import com.elvobex.models.BrandDetails.ResponseBrandDetail;
import com.elvobex.slider.SliderViewProductDetail;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pranavgoswami.imageslider.SliderLayout;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBrandDetails extends AppCompatActivity {

    Context context;
    ArrayList<Product> arrayListProduct;
    RecyclerView recyclerViewBrandLatestList;
    AdapterLatestBrandList adapterLatestBrandList;
    ImageView imageViewBackBrand;
    TextView textViewBrandName;
    TextView textViewBrandDetails;
    TextView textViewViewAllBrandProduct;
    SliderLayout sliderLayoutBrandImage;
    ArrayList<String> imagesArray;
    Session session;
    /**
     * Replaced in onCreate by the "brandId" extra, which is null when the caller did not supply
     * it.
     */
    String brandId = "";
    /**
     * Stays empty until a successful response sets it, so opening the full list before then passes
     * an empty name.
     */
    String brandName = "";
    String shareLink="";
    ImageView imageViewBrandImage;
    RelativeLayout relativeLayoutFeatured,brandDetailMainLayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    ImageView imageViewShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_details);
        context = ActivityBrandDetails.this;
        session = new Session(context);
        brandId = getIntent().getStringExtra("brandId");
        // Must run after setContentView, because init looks up views from that layout.
        init();
    }

    public void init() {
        recyclerViewBrandLatestList = findViewById(R.id.recyclerViewBrandLatestList);
        imageViewBackBrand = findViewById(R.id.imageViewBackBrand);
        imageViewBrandImage = findViewById(R.id.imageViewBrandImage);
        imageViewShare=findViewById(R.id.imageViewShare);
        textViewBrandName = findViewById(R.id.textViewBrandName);
        textViewBrandDetails = findViewById(R.id.textViewBrandDetails);
        textViewViewAllBrandProduct = findViewById(R.id.textViewViewAllBrandProduct);
        relativeLayoutFeatured = findViewById(R.id.relativeLayoutFeatured);
        brandDetailMainLayout = findViewById(R.id.brandDetailMainLayout);
        sliderLayoutBrandImage = findViewById(R.id.sliderLayoutBrandImage);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        imageViewBackBrand.setOnClickListener(view -> finish());

        // Products are laid out two per row.
        recyclerViewBrandLatestList.setLayoutManager(new GridLayoutManager(context, 2));
        arrayListProduct = new ArrayList<>();
        // The callback adds products to arrayListProduct and then notifies this adapter, so the
        // grid starts empty and fills when the response arrives.
        adapterLatestBrandList = new AdapterLatestBrandList(context, arrayListProduct);
        recyclerViewBrandLatestList.setAdapter(adapterLatestBrandList);

        // The full-list screen gets the brand id as "selectedId" plus the name and an isFromDetail
        // flag set to true.
        textViewViewAllBrandProduct.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityBrandAllList.class);
            intent.putExtra("selectedId", brandId);
            intent.putExtra("brandName", brandName);
            intent.putExtra("isFromDetail",true);
            startActivity(intent);
        });
        imageViewShare.setVisibility(View.GONE);
        imageViewShare.setOnClickListener(view -> {
            ServerUtility.share(context,shareLink);
        });


        imagesArray = new ArrayList<>();
        // The request is started from init, so it runs once per onCreate rather than on every
        // resume.
        getBrandDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the placeholder animation each time the activity returns to the foreground,
        // including after the container has been hidden.
        mShimmerViewContainer.startShimmer();
    }

    public void getBrandDetails() {
        // When the device is offline, no request is sent and the screen keeps showing the
        // placeholder.
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder holder = new MyServiceHolder();
            // The same holder is given to the authorized client and then filled with the created
            // service, and the call is made through that holder.
            holder.set(ApiClient.getNewAuthorizedClient(context,session.getToken(), holder).create(ApiInterface.class));
            Call<ResponseBrandDetail> call = holder.get().getBrandDetails(brandId);
            call.enqueue(new Callback<ResponseBrandDetail>() {
                @Override
                public void onResponse(Call<ResponseBrandDetail> call, Response<ResponseBrandDetail> response) {

                    // The null check comes first so the getSuccess and getData calls below never
                    // run on a missing body; a 500 status also sends the user to the maintenance
                    // screen.
                    if (response.body() == null || response.code() == 500) {
                        ServerUtility.redirectMaintenance(ActivityBrandDetails.this);
                        return;
                    }

                    // Any other success value leaves the screen as it was, with the shimmer still
                    // running.
                    if (response.body().getSuccess() == 1) {

                        imagesArray.clear();
                        imagesArray.addAll(response.body().getData().getImages());

                        Log.e("LOG", "onResponse: " + imagesArray.size());
                        // Example: three URLs, one of them empty, give two slides numbered 0 and
                        // 1, because position only advances for non-empty URLs. With one URL or
                        // none, the separate single image field is shown instead.
                        if (imagesArray.size() > 1) {
                            int position = 0;
                            for (String url : imagesArray) {
                                if (!TextUtils.isEmpty(url)) {
                                    SliderViewProductDetail slide = new SliderViewProductDetail(context);
                                    slide.setPosition(position);
                                    position++;
                                    slide
                                            .image(url);
                                    sliderLayoutBrandImage.addSlider(slide);
                                }
                            }
                            imageViewBrandImage.setVisibility(View.GONE);
                            sliderLayoutBrandImage.setVisibility(View.VISIBLE);
                        } else {
                            imageViewBrandImage.setVisibility(View.VISIBLE);
                            sliderLayoutBrandImage.setVisibility(View.GONE);
                            // NO_CACHE makes Picasso skip the disk cache and fetch the image from
                            // the network.
                            if (!TextUtils.isEmpty(response.body().getData().getImage()))
                                Picasso.get().load(response.body().getData().getImage()).networkPolicy(NetworkPolicy.NO_CACHE)
                                        .into(imageViewBrandImage);
                        }

                        brandName = response.body().getData().getName();
                        // Indicator colours and the 4000 ms slide interval are applied even when
                        // the slider is hidden.
                        sliderLayoutBrandImage.getPagerIndicator().setDefaultIndicatorColor(
                                getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorGray));
                        sliderLayoutBrandImage.setDuration(4000);

                        textViewBrandName.setText(response.body().getData().getName());
                        // The description is rendered as HTML markup, not as plain text.
                        textViewBrandDetails.setText(Html.fromHtml(response.body().getData().getDescription()));

                        // Products are appended to the existing list, and the featured section is
                        // hidden when the brand has none.
                        if (response.body().getData().getProducts().size() > 0) {
                            relativeLayoutFeatured.setVisibility(View.VISIBLE);
                            arrayListProduct.addAll(response.body().getData().getProducts());
                            adapterLatestBrandList.notifyDataSetChanged();
                        } else {
                            relativeLayoutFeatured.setVisibility(View.GONE);
                        }
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        brandDetailMainLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBrandDetail> call, Throwable t) {
                    // On failure an alert is shown and the placeholder is hidden, but the main
                    // layout stays hidden.
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    Log.e("TEST", "onFailure: ");
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                }
            });
        }
    }
}
