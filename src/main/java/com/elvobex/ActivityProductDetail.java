/*
 * Shows one product and lets the user add it to the cart or wish list. onCreate binds every view
 * and listener in init, then fetches the product named by the "product_id" extra. The details
 * response fills the page and sets the shared fields the later steps read: data, the option id
 * strings and the option value lists. For products with options, a power lookup (getOptionsColor
 * or selectFirstPowerOption) stores pwr_id_size and pwr_code_id_size, and addToNewCart sends them
 * and then clears the selection state. The two add-to-cart panels move from step to step by
 * reading their own button labels, and onResume refreshes the cart badge through getCart.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterProductOption;
import com.elvobex.adapters.AdapterProductOptionColor;
import com.elvobex.adapters.AdapterProductOptionSize;
import com.elvobex.adapters.AdapterRelatedProducts;
import com.elvobex.models.AddToCart.ResponseAddToCart;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.Options.ResponseGetOption;
import com.elvobex.models.Options.Value;
import com.elvobex.models.ProductDetails.Attribute;
import com.elvobex.models.ProductDetails.AttributeGroup;
import com.elvobex.models.ProductDetails.Data;
import com.elvobex.models.ProductDetails.Option;
import com.elvobex.models.ProductDetails.OptionValue;
import com.elvobex.models.ProductDetails.Related;
import com.elvobex.models.ProductDetails.ResponseProductDetails;
import com.elvobex.models.WishList.ResponseAddToWishList;
import com.elvobex.models.WishList.ResponseGetWishList;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.slider.SliderViewProductDetail;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pranavgoswami.imageslider.SliderLayout;
import com.pranavgoswami.imageslider.SliderTypes.BaseSliderView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Started with a "product_id" string extra. Without one, onCreate binds the views but makes no
 * request, so the page never leaves its loading state.
 */
public class ActivityProductDetail extends AppCompatActivity {

    Context context;
    AdapterProductOptionSize adapterProductOptionSize;
    AdapterRelatedProducts adapterExploreMoreList;
    ArrayList<Related> arrayListExploreMore;
    ArrayList<WishListData> arrayListWishlist;
    Session session;
    ImageView imageViewBrandHeaderImage, imageViewWhishlist, imageViewSaleTag, imageViewClose, imageViewShare, imageViewSingleProductImage,
            add, remove, imageViewArrowDescription, imageViewArrowDetailsDimension;
    LinearLayout mainLayout;

    ImageBadgeView imageViewEndOption;
    ImageView imagePopupBackground;
    ProgressBar progressBarAddToCart, progress_bar_addToCart;
    RelativeLayout relativeLayoutSizeAddToCart, relativeLayoutSimpleAddToCart, bannerImage, relativeLayoutDescription,
            relativeLayoutShare, relativeLayoutDescriptionMore, relativeLayoutQuantityPanel,
            relativeLayoutAddToBag, relativeLayoutSuccessFull, relativeLayoutNotifyMe,
            relativeLayoutAddingToCart, relativeLayoutSuccessFullWishlist,
            relativeLayoutMainQuantityPanel, relativeLayoutRelatedProduct,
            relativeLayoutDetailsDimensions, relativeLayoutDetailsDimensionsData,
            relativeLayoutMainQuantityPanel2;
    TextView textViewAddToCartButton, textViewSizeAddToCartButton, textViewTitleShop, textViewTitleProduct, textViewBrandType, textViewShopName, textViewProductName,
            textViewDescriptionData, textViewOfferPrice, textViewOriginalPrice, textViewPrice,
            textViewResult, textViewQuantity, textViewSuccessWishlist,
            textViewDetailsDimensions, textViewAddToCart, textViewOfferPopupPrice, textViewOriginalPopupPrice,
            textViewOriginalPopupPriceSize, textViewOfferPopupPriceSize, textViewProductNameSize, textViewBrandTypeSize;
    RecyclerView recyclerViewExploreMore, recyclerViewProductOption, recyclerViewProductOptionSize;
    SliderLayout sliderLayoutProductImage;


    /**
     * Index chosen in the colour picker, with -1 meaning nothing chosen. This file only reads it
     * in the second panel's click handler and sets it back to -1 after a successful add.
     */
    public int selectedProductOption = -1;
    /**
     * Index chosen in the size picker, with -1 meaning nothing chosen. Both panel handlers refuse
     * to go on while it is -1 and the size picker is visible, and a successful add sets it back to
     * -1.
     */
    public int selectedProductOptionSize = -1;
    DialogueProgress progressDialog;
    /**
     * Holds the stock count after loading and is rewritten by changeQuantity from the shown text.
     * The add-to-cart calls pass "1" or the lookup's available quantity, not this field.
     */
    public int quantity = 0;
    /**
     * Value id sent for the size option, both as a power_options[] entry and as the option value
     * keyed by productOptionIdSize in the cart JSON. It starts at 0.
     */
    public int selectedOptionSize =0;
    /**
     * Value id sent for the colour option to getOption, to the power lookup and in the cart JSON.
     * As an int field it starts at 0.
     */
    public int selectedOptionColor;
    private ShimmerFrameLayout mShimmerViewContainer;
    ArrayList<AttributeGroup> arrayListAttributeGroup;
    private Data data;
    ArrayList<String> imagesArray;

    ArrayList<OptionValue> arrayListOptionValueSize ;
    ArrayList<OptionValue> arrayListOptionValueColor ;
    ArrayList<Value> arrayListOptionDataColor;
    ArrayList<Value> arrayListOptionDataSize;

    public String pwr_id = "";
    public String pwr_code_id = "";
    /**
     * Power ids from the last lookup that answered in stock. They stay empty strings until a
     * lookup succeeds, and addToNewCart sends whatever they hold at the time.
     */
    public String pwr_id_size = "";
    public String pwr_code_id_size = "";
    public String productOptionName = "";
    public String currentColor = "";
    public String currentSize = "";
    /**
     * An empty string means the product has no option of that kind. When set, the string decides
     * which pickers open, which power_options[] entries the lookup URL gets and which keys go into
     * the cart's "option" object.
     */
    public String productOptionIdColor = "";
    public String productOptionIdSize = "";
    public String firstPowerOptionId = "";

    /**
     * product_id comes from the intent and is the id used by every request in this file.
     */
    public String product_id = "", seller_id = "",secondPowerOptionId="";
    /**
     * Together with the heart icon's selected state, this decides between adding and removing.
     * getWishlist and addToWishList set it to true, and removeFromWishList sets it back to false.
     */
    public Boolean isInWishlist = false;
    /**
     * Holds the same share link as shareLink. Both stay empty strings until the details arrive, so
     * an early tap on a share control passes an empty link.
     */
    public String moreInfoLink = "";
    /**
     * Built up one attribute at a time while loading. It is not cleared before the loop, so text
     * from any earlier load would stay at its front.
     */
    public String detailsDimensions = "";
    /**
     * Goes true only when selectFirstPowerOption gets an in-stock answer. It goes back to false
     * when getOptionsColor gets any response and after a successful add. It gates whether a size
     * choice may go to the cart.
     */
    public boolean secondPowerSelected;
    AdapterProductOption adapterProductOption;
    AdapterProductOptionColor adapterProductOptionColor;
    public RelativeLayout relativeLayoutProductOption,  relativeLayoutProductOptionSize, relativeLayoutImage;

    String shareLink = "";
    /**
     * Goes true once product data has loaded. It gates the add-to-cart and notify-me taps, and
     * while it is false after a details response, that response is treated as a failure.
     */
    boolean clickCart = false;

    /**
     * init must run before getProductDetails, because the response writes into the views, lists
     * and adapters that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        progressDialog = new DialogueProgress();
        context = ActivityProductDetail.this;
        session = new Session(context);
        init();

        // A missing or empty id skips the request. The shimmer started in onResume then keeps
        // running, because only the details callbacks stop it.
        product_id = getIntent().getStringExtra("product_id");
        if (!TextUtils.isEmpty(product_id))
            getProductDetails();
    }

    /**
     * Binds views, creates the backing lists, wires the adapters and sets every click listener.
     * Each list is created once here and later filled and cleared in place, because the adapters
     * keep references to these same list objects.
     */
    public void init() {

        textViewSizeAddToCartButton = findViewById(R.id.textViewSizeAddToCartButton);
        imageViewClose = findViewById(R.id.imageViewClose);
        imageViewSaleTag = findViewById(R.id.imageViewSaleTag);
        imageViewShare = findViewById(R.id.imageViewShare);
        progressBarAddToCart = findViewById(R.id.progressBarAddToCart);
        progress_bar_addToCart = findViewById(R.id.progress_bar_addToCart);
        textViewAddToCart = findViewById(R.id.textViewAddToCart);
        textViewQuantity = findViewById(R.id.textViewQuantity);
        relativeLayoutShare = findViewById(R.id.relativeLayoutShare);
        remove = findViewById(R.id.remove);
        add = findViewById(R.id.add);
        textViewAddToCartButton = findViewById(R.id.textViewAddToCartButton);
        recyclerViewExploreMore = findViewById(R.id.recyclerViewExploreMore);
        imageViewWhishlist = findViewById(R.id.imageViewWhishlist);
        textViewDescriptionData = findViewById(R.id.textViewDescriptionData);
        textViewResult = findViewById(R.id.textViewResult);
        textViewOriginalPrice = findViewById(R.id.textViewOriginalPrice);
        relativeLayoutQuantityPanel = findViewById(R.id.relativeLayoutQuantityPanel);
        relativeLayoutAddToBag = findViewById(R.id.relativeLayoutAddToBag);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        relativeLayoutSuccessFullWishlist = findViewById(R.id.relativeLayoutSuccessFullWishlist);
        relativeLayoutAddingToCart = findViewById(R.id.relativeLayoutAddingToCart);
        relativeLayoutNotifyMe = findViewById(R.id.relativeLayoutNotifyMe);
        relativeLayoutMainQuantityPanel = findViewById(R.id.relativeLayoutMainQuantityPanel);
        imageViewBrandHeaderImage = findViewById(R.id.imageViewBrandHeaderImage);
        sliderLayoutProductImage = findViewById(R.id.sliderLayoutProductImage);
        relativeLayoutDetailsDimensionsData = findViewById(R.id.relativeLayoutDetailsDimensionsData);
        relativeLayoutRelatedProduct = findViewById(R.id.relativeLayoutRelatedProduct);
        relativeLayoutDetailsDimensions = findViewById(R.id.relativeLayoutDetailsDimensions);
        relativeLayoutDescription = findViewById(R.id.relativeLayoutDescription);
        relativeLayoutDescriptionMore = findViewById(R.id.relativeLayoutDescriptionMore);
        relativeLayoutProductOption = findViewById(R.id.relativeLayoutProductOption);

        relativeLayoutSimpleAddToCart = findViewById(R.id.relativeLayoutSimpleAddToCart);
        bannerImage = findViewById(R.id.bannerImage);
        relativeLayoutSizeAddToCart = findViewById(R.id.relativeLayoutSizeAddToCart);
        relativeLayoutMainQuantityPanel2 = findViewById(R.id.relativeLayoutMainQuantityPanel2);
        relativeLayoutProductOptionSize = findViewById(R.id.relativeLayoutProductOptionSize);
        relativeLayoutImage = findViewById(R.id.relativeLayoutImage);
        imageViewArrowDetailsDimension = findViewById(R.id.imageViewArrowDetailsDimension);
        textViewOfferPrice = findViewById(R.id.textViewOfferPrice);
        textViewPrice = findViewById(R.id.textViewPrice);
        textViewTitleShop = findViewById(R.id.textViewTitleShop);
        textViewTitleProduct = findViewById(R.id.textViewTitleProduct);
        textViewSuccessWishlist = findViewById(R.id.textViewSuccessWishlist);
        textViewDetailsDimensions = findViewById(R.id.textViewDetailsDimensions);
        textViewShopName = findViewById(R.id.textViewShopName);
        textViewOriginalPopupPriceSize = findViewById(R.id.textViewOriginalPopupPriceSize);
        textViewOfferPopupPriceSize = findViewById(R.id.textViewOfferPopupPriceSize);
        textViewBrandTypeSize = findViewById(R.id.textViewBrandTypeSize);
        textViewProductNameSize = findViewById(R.id.textViewProductNameSize);
        imageViewSingleProductImage = findViewById(R.id.imageViewSingleProductImage);
        imageViewArrowDescription = findViewById(R.id.imageViewArrowDescription);
        imageViewEndOption = findViewById(R.id.imageViewEndOption);
        imagePopupBackground = findViewById(R.id.imagePopupBackground);
        recyclerViewProductOption = findViewById(R.id.recyclerViewProductOption);
        recyclerViewProductOptionSize = findViewById(R.id.recyclerViewProductOptionSize);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mainLayout = findViewById(R.id.mainLayout);
        textViewBrandType = findViewById(R.id.textViewBrandType);
        textViewProductName = findViewById(R.id.textViewProductName);
        textViewOriginalPopupPrice = findViewById(R.id.textViewOriginalPopupPrice);
        textViewOfferPopupPrice = findViewById(R.id.textViewOfferPopupPrice);

        // Related products are laid out in a two-column grid.
        recyclerViewExploreMore.setLayoutManager(new GridLayoutManager(context, 2));
        arrayListExploreMore = new ArrayList<>();
        arrayListWishlist = new ArrayList<>();
        arrayListAttributeGroup = new ArrayList<>();

        arrayListOptionValueSize = new ArrayList<>();
        arrayListOptionValueColor = new ArrayList<>();
        arrayListOptionDataColor = new ArrayList<>();
        arrayListOptionDataSize = new ArrayList<>();

        // The adapter shares arrayListWishlist, so when getWishlist refills that list and calls
        // notifyDataSetChanged, the related items are redrawn against the user's wish list.
        adapterExploreMoreList = new AdapterRelatedProducts(context, arrayListExploreMore,arrayListWishlist);
        recyclerViewExploreMore.setAdapter(adapterExploreMoreList);

        // Stores "backFirstTime" as false in the session before closing the screen.
        imageViewClose.setOnClickListener(view -> {
            session.setPrefValue("backFirstTime", false);
            finish();


        });

        imageViewShare.setOnClickListener(view -> {
            ServerUtility.share(context, shareLink);
        });

        // The arrow's rotation is the only record of whether the section is open: 0 means
        // collapsed, and a tap turns it to 180 and shows the text. The next tap reverses both.
        relativeLayoutDescription.setOnClickListener(view -> {

            if (imageViewArrowDescription.getRotation() == 0) {
                imageViewArrowDescription.setRotation(180);
                relativeLayoutDescriptionMore.setVisibility(View.VISIBLE);
            } else {
                imageViewArrowDescription.setRotation(0);
                relativeLayoutDescriptionMore.setVisibility(View.GONE);
            }
            // The header background is set to white on every tap, whether the section opens or
            // closes.
            relativeLayoutDescription.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));

        });


        // Same toggle as the description section, using the details arrow's rotation as the open
        // flag.
        relativeLayoutDetailsDimensions.setOnClickListener(view -> {

            if (imageViewArrowDetailsDimension.getRotation() == 0) {
                imageViewArrowDetailsDimension.setRotation(180);
                relativeLayoutDetailsDimensionsData.setVisibility(View.VISIBLE);
            } else {
                imageViewArrowDetailsDimension.setRotation(0);
                relativeLayoutDetailsDimensionsData.setVisibility(View.GONE);
            }
            relativeLayoutDetailsDimensions.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));

        });


        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));

        });

        // Tapping the dimmed backdrop closes the colour picker and resets the second panel's
        // label. The panel handler reads that label to choose its next step, so the pick flow
        // starts over.
        imagePopupBackground.setOnClickListener(view -> {
            relativeLayoutProductOption.setVisibility(View.GONE);
            textViewSizeAddToCartButton.setText(getString(R.string.selectAndAddToCart));

        });

        // A logged-in user adds only when the icon is unselected and the flag is false. Every
        // other combination calls removeFromWishList.
        imageViewWhishlist.setOnClickListener(view -> {

            if(session.isLogin()){
                if(!imageViewWhishlist.isSelected() && !isInWishlist){
                    addToWishList();
                }else{
                    removeFromWishList();
                }

            }else{
                ServerUtility.showAlert(context,"You must login or create an account to save item to your wish list");
            }
        });

        relativeLayoutShare.setOnClickListener(view -> {
            ServerUtility.share(context, moreInfoLink);
        });

        // Both buttons change only the shown number; changeQuantity reads its value from the text
        // view each time.
        add.setOnClickListener(view -> changeQuantity("add"));
        remove.setOnClickListener(view -> changeQuantity("remove"));

        imagesArray = new ArrayList<>();

        // Main panel handler. While the size picker is open, a size must be chosen. The first tap
        // after choosing starts the power lookup and returns, and a later tap goes on once
        // secondPowerSelected is true. The label then picks the step: "SELECT AND ADD TO CART"
        // opens the size picker and changes the label, so the next tap adds.
        relativeLayoutMainQuantityPanel.setOnClickListener(view -> {
            if(relativeLayoutProductOptionSize.getVisibility()==View.VISIBLE){
                if(selectedProductOptionSize==-1){
                    Toast.makeText(context,"Please select value",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen size is added only once its power lookup has answered in stock.
                if(!secondPowerSelected){
                    selectFirstPowerOption();
                    return;
                }

            }
            if(textViewAddToCartButton.getText().toString().equalsIgnoreCase("SELECT AND ADD TO CART")){
                showSizeDialog();
                textViewAddToCartButton.setText("ADD TO CART");

            }else  if (clickCart) {

                // The visible progress bar works as a busy flag, so repeated taps while a request
                // is running do nothing. addToNewCart hides it again in both of its callbacks.
                if (progressBarAddToCart.getVisibility() != View.VISIBLE) {
                    relativeLayoutAddingToCart.setVisibility(View.VISIBLE);
                    progressBarAddToCart.setVisibility(View.VISIBLE);
                    textViewAddToCart.setText(getResources().getString(R.string.ADDINGTOBAG));
                    progress_bar_addToCart.setVisibility(View.VISIBLE);
                    // When the product has options, the pwr ids from the last lookup are sent.
                    // Otherwise the ids are empty strings, and the quantity is always "1" here.
                    if (data.getOptions() != null && data.getOptions().size() > 0) {
                        Option option = data.getOptions().get(0);

                        // This branch runs only when the options list holds a null first element.
                        if (option == null)
                            addToNewCart(product_id, "1", "", "");
                        else
                            addToNewCart(product_id, "1", pwr_id_size, pwr_code_id_size);

                    } else {
                        addToNewCart(product_id, "1", "", "");
                    }
                }
            }
        });

        // Second panel handler, a state machine driven by its button label. Any other label opens
        // a picker and sets the label to "SELECT AND PROCEED" for two options or "ADD TO CART"
        // otherwise. "SELECT AND PROCEED" calls getOptionsColor, which on success opens the size
        // picker and sets "ADD TO CART". "ADD TO CART" either adds or runs the power lookup.
        relativeLayoutMainQuantityPanel2.setOnClickListener(view -> {
            if(relativeLayoutProductOption.getVisibility()==View.VISIBLE){
                if(selectedProductOption==-1){
                    Toast.makeText(context,"Please select value",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(relativeLayoutProductOptionSize.getVisibility()==View.VISIBLE){
                if(selectedProductOptionSize==-1){
                    Toast.makeText(context,"Please select value",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(textViewSizeAddToCartButton.getText().toString().equalsIgnoreCase("SELECT AND PROCEED")){
                getOptionsColor();

            }else if(textViewSizeAddToCartButton.getText().toString().equalsIgnoreCase("ADD TO CART")){

                // A single option without power options goes straight to the cart with the pwr ids
                // as they stand, which are empty strings if no lookup has answered. With power
                // options, a size that has not passed selectFirstPowerOption triggers that lookup
                // instead of adding.
                if(!data.getPowerOptions() && data.getOptions().size()==1){
                    addToNewCart(product_id,String.valueOf(1),pwr_id_size,pwr_code_id_size);
                }else if(secondPowerSelected){
                    addToNewCart(product_id,String.valueOf(1),pwr_id_size,pwr_code_id_size);
                }else{
                    selectFirstPowerOption();
                }

                // The colour picker closes after an "ADD TO CART" tap even when only the power
                // lookup was started.
                relativeLayoutProductOption.setVisibility(View.GONE);


            }else{

                // With two options, the colour picker opens whenever a colour option id is set.
                // That holds on the power-options path, because the details response sets
                // productOptionIdColor from the first option.
                if(data.getOptions().size()==2){
                    if(!TextUtils.isEmpty(productOptionIdColor)){
                        showColorDialog();
                    }else{
                        showSizeDialog();
                    }

                }
                // A single option opens the colour picker. On the non-power path the details
                // response put that option's values into the colour list.
                if(data.getOptions().size()==1){
                    relativeLayoutProductOption.setVisibility(View.VISIBLE);
                    relativeLayoutProductOptionSize.setVisibility(View.GONE);
                }
                if(data.getOptions().size()==2){
                    textViewSizeAddToCartButton.setText("SELECT AND PROCEED");
                }else{
                    textViewSizeAddToCartButton.setText("ADD TO CART");
                }

            }

        });



        // Notify-me opens only after the details have loaded, so product_id is known to exist.
        relativeLayoutNotifyMe.setOnClickListener(view -> {
            if (clickCart) {
                Intent intent = new Intent(context, ActivityNotifyMail.class);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
            }
        });


        // Colour values appear in recyclerViewProductOption and size values in
        // recyclerViewProductOptionSize. getOptionsColor later swaps the size list's adapter for
        // one built over the lookup's values.
        recyclerViewProductOption.setLayoutManager(new LinearLayoutManager(context));
        adapterProductOptionColor = new AdapterProductOptionColor(context, arrayListOptionValueColor);
        recyclerViewProductOption.setAdapter(adapterProductOptionColor);

        recyclerViewProductOptionSize.setLayoutManager(new LinearLayoutManager(context));
        adapterProductOption = new AdapterProductOption(context, arrayListOptionValueSize);
        recyclerViewProductOptionSize.setAdapter(adapterProductOption);
    }

    /**
     * Takes the current value from the text view rather than the field, then steps it and writes
     * it back, never going below 0. For example, "2" with remove becomes 1, and "0" with remove
     * stays 0. The text must hold an integer, because parseInt is applied to it directly.
     */
    private void changeQuantity(String action) {
        quantity = Integer.parseInt(textViewQuantity.getText().toString());
        if (action.equals("add"))
            quantity++;
        else if (action.equals("remove") && quantity > 0)
            quantity--;

        textViewQuantity.setText("" + quantity);
    }

    /**
     * The cart badge is refreshed on every resume, so coming back from the cart screen shows the
     * current count.
     */
    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        getCart();

    }

    /**
     * Does nothing when offline, which leaves the shimmer running. The client is built with the
     * session token and is given the same holder it is stored in.
     */
    public void getProductDetails() {
        if (ServerUtility.isOnline(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getProductDetails(product_id).enqueue(new Callback<ResponseProductDetails>() {
                @Override
                public void onResponse(Call<ResponseProductDetails> call, final Response<ResponseProductDetails> response) {

                    // A 500 sends the user to the maintenance screen and returns before the
                    // failure alert below can show.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }

                    // Only a body with success 1 and non-null data lays out the page. Every other
                    // outcome leaves clickCart false and falls through to the alert below.
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            data = response.body().getData();
                            if (data != null) {
                                // Related items are added to the list without clearing it first.
                                if (data.getRelated().size() > 0) {
                                    relativeLayoutRelatedProduct.setVisibility(View.VISIBLE);
                                    arrayListExploreMore.addAll(data.getRelated());
                                    adapterExploreMoreList.notifyDataSetChanged();
                                } else {
                                    relativeLayoutRelatedProduct.setVisibility(View.GONE);
                                }

                                // The main image goes first and the extra images after it, so
                                // slide position 0 is the main image. A slide tap opens the
                                // full-screen viewer over the same list, starting at that slide's
                                // position.
                                imagesArray.clear();
                                imagesArray.add(data.getImage());
                                imagesArray.addAll(data.getImages());
                                shareLink = data.getShareLink();
                                BaseSliderView.OnSliderClickListener listener = slider -> {
                                    SliderViewProductDetail sliderView = (SliderViewProductDetail) slider;
                                    new ImageViewer.Builder<>(context, imagesArray)
                                            .setFormatter(url -> url)
                                            .hideStatusBar(false)
                                            .setStartPosition(sliderView.getPosition())
                                            .show();
                                };

                                // The slider is used only when there is more than one image entry.
                                // The position counter goes up only for non-empty URLs that become
                                // slides. With one entry, the single image view shows it, loaded
                                // with no cache.
                                if (imagesArray.size() > 1) {
                                    int position = 0;
                                    for (String url : imagesArray) {
                                        if (!TextUtils.isEmpty(url)) {
                                            SliderViewProductDetail slide = new SliderViewProductDetail(context);
                                            slide.setPosition(position);
                                            position++;
                                            slide.image(url);
                                            Log.e("Image Url", url);
                                            slide.setOnSliderClickListener(listener);
                                            sliderLayoutProductImage.addSlider(slide);
                                        }
                                    }
                                    imageViewSingleProductImage.setVisibility(View.GONE);
                                    sliderLayoutProductImage.setVisibility(View.VISIBLE);

                                } else {
                                    imageViewSingleProductImage.setVisibility(View.VISIBLE);
                                    sliderLayoutProductImage.setVisibility(View.GONE);
                                    Picasso.get().load(data.getImage()).networkPolicy(NetworkPolicy.NO_CACHE).into(imageViewSingleProductImage);
                                }

                                // Each attribute becomes "name: text". From the second one on, the
                                // text so far is wrapped as "-" + old + "\n\n-" + new. Tracing
                                // three attributes A, B and C gives "A", then "-A\n\n-B", then
                                // "--A\n\n-B\n\n-C".
                                for (AttributeGroup attributeGroup : data.getAttributeGroups()) {
                                    for (Attribute attribute : attributeGroup.getAttribute()) {
                                        Log.e("Attributes", "Here");
                                        if (TextUtils.isEmpty(detailsDimensions)) {
                                            detailsDimensions = (attribute.getName() + ": " + attribute.getText());
                                        } else {
                                            detailsDimensions = ("-" + detailsDimensions + "\n\n-" + attribute.getName() + ": " + attribute.getText());
                                        }
                                    }

                                }
                                // The stock count overwrites the quantity field, which
                                // changeQuantity otherwise fills from the text view.
                                quantity = data.getQuantity();
                                if (TextUtils.isEmpty(detailsDimensions)) {
                                    relativeLayoutDetailsDimensions.setVisibility(View.GONE);
                                } else {
                                    relativeLayoutDetailsDimensions.setVisibility(View.VISIBLE);
                                    textViewDetailsDimensions.setText(detailsDimensions);
                                }

                                // Pager dots use the primary colour for the current slide and gray
                                // for the rest, and slides change every 4000 ms.
                                sliderLayoutProductImage.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorGray));
                                sliderLayoutProductImage.setDuration(4000);
                                moreInfoLink = data.getShareLink();

                                textViewTitleShop.setText(data.getManufacturer());
                                textViewShopName.setText(data.getManufacturer());
                                // Tapping the single image opens the viewer on a new list holding
                                // only the main image. This local list hides the imagesArray
                                // field.
                                imageViewSingleProductImage.setOnClickListener(view -> {
                                    ArrayList<String> imagesArray = new ArrayList<>();
                                    imagesArray.add(data.getImage());
                                    new ImageViewer.Builder<>(context, imagesArray)
                                            .setFormatter(url -> url)
                                            .setStartPosition(0)
                                            .show();
                                });

                                // The exact special-price string "BHD 0.000" means no special
                                // price. Any other value shows the special price as the offer,
                                // with the regular price struck through on the page and in both
                                // popups.
                                if (!data.getSpecial().equals("BHD 0.000")) {
                                    textViewOfferPrice.setText(data.getSpecialFormated());
                                    textViewOriginalPrice.setText(data.getPriceFormated());

                                    textViewOfferPopupPrice.setText(data.getSpecialFormated());
                                    textViewOfferPopupPriceSize.setText(data.getSpecialFormated());

                                    textViewOriginalPopupPrice.setText(data.getPriceFormated());
                                    textViewOriginalPopupPriceSize.setText(data.getPriceFormated());

                                    textViewOriginalPrice.setPaintFlags(textViewOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    textViewOriginalPopupPrice.setPaintFlags(textViewOriginalPopupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    textViewOriginalPopupPriceSize.setPaintFlags(textViewOriginalPopupPriceSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                } else {
                                    // Without a special price, the regular price is shown in the
                                    // offer views and the original-price views are not set.
                                    textViewOfferPrice.setText(data.getPriceFormated());
                                    textViewOfferPopupPrice.setText(data.getPriceFormated());
                                    textViewOfferPopupPriceSize.setText(data.getPriceFormated());
                                }

                                // A manufacturer id of 0 hides the brand banner. Otherwise the
                                // manufacturer image is loaded and tapping it opens that brand
                                // with its id as a string.
                                if (data.getManufacturerId() != 0) {
                                    Picasso.get().load(data.getManufacturerImage()).into(imageViewBrandHeaderImage);
                                } else {
                                    bannerImage.setVisibility(View.GONE);
                                }

                                imageViewBrandHeaderImage.setOnClickListener(view -> {
                                    Intent intent = new Intent(context, ActivityBrandDetails.class);
                                    intent.putExtra("brandId", data.getManufacturerId().toString());
                                    startActivity(intent);
                                });


                                // A stock count of 0 swaps the add-to-bag row for the notify-me
                                // row.
                                if (data.getQuantity() == 0) {
                                    relativeLayoutMainQuantityPanel.setVisibility(View.VISIBLE);
                                    relativeLayoutNotifyMe.setVisibility(View.VISIBLE);
                                    relativeLayoutAddToBag.setVisibility(View.GONE);
                                } else {
                                    relativeLayoutNotifyMe.setVisibility(View.GONE);
                                    relativeLayoutAddToBag.setVisibility(View.VISIBLE);
                                }

                                textViewTitleProduct.setText(data.getName());
                                textViewBrandType.setText(data.getManufacturer());
                                textViewBrandTypeSize.setText(data.getManufacturer());
                                textViewProductName.setText(data.getName());
                                textViewProductNameSize.setText(data.getName());
                                textViewDescriptionData.setText(Html.fromHtml(data.getDescription()));
                                // The loading placeholder is replaced by the page only after every
                                // field above has been filled.
                                mShimmerViewContainer.stopShimmer();
                                mShimmerViewContainer.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.VISIBLE);
                                clickCart = true;

                                // The panel layout is chosen only when the product is in stock.
                                // With power options and exactly two options, the second panel is
                                // used, with colour values from option 0 and size values from
                                // option 1. With power options and any other count, the main panel
                                // is used. One option takes the size path, and three or more take
                                // the colour and size split. Without power options, exactly one
                                // option goes to the second panel as colour values with the popup
                                // prices hidden, and every other case is a plain "ADD TO CART".
                                List<Option> options = data.getOptions();
                                    if (data.getQuantity() > 0) {
                                        if (data.getPowerOptions() && options.size() > 0) {

                                            if(options.size()==2){
                                                relativeLayoutMainQuantityPanel2.setVisibility(View.VISIBLE);
                                                relativeLayoutMainQuantityPanel.setVisibility(View.GONE);
                                            }else {
                                                textViewAddToCartButton.setText("SELECT AND ADD TO CART");
                                                relativeLayoutMainQuantityPanel.setVisibility(View.VISIBLE);
                                                relativeLayoutMainQuantityPanel2.setVisibility(View.GONE);
                                            }
                                            productOptionName = options.get(0).getName();
                                            // Both lists are cleared before filling, because the
                                            // picker adapters hold these same list objects.
                                            arrayListOptionValueSize.clear();
                                            arrayListOptionValueColor.clear();
                                            if (options.size() == 1) {
                                                currentSize = options.get(0).getLevel().toString();
                                                productOptionIdSize = String.valueOf(options.get(0).getProductOptionId());
                                                arrayListOptionValueSize.addAll(options.get(0).getOptionValue());
                                            } else {
                                                currentColor = options.get(0).getLevel().toString();
                                                productOptionIdColor = String.valueOf(options.get(0).getProductOptionId());
                                                arrayListOptionValueColor.addAll(options.get(0).getOptionValue());

                                                currentSize = options.get(1).getLevel().toString();
                                                productOptionIdSize = String.valueOf(options.get(1).getProductOptionId());
                                                arrayListOptionValueSize.addAll(options.get(1).getOptionValue());
                                            }

                                        } else if(options.size()==1) {
                                            textViewOfferPopupPrice.setVisibility(View.GONE);
                                            textViewOfferPopupPriceSize.setVisibility(View.GONE);
                                            textViewOriginalPopupPrice.setVisibility(View.GONE);
                                            textViewOriginalPopupPriceSize.setVisibility(View.GONE);
                                            textViewAddToCartButton.setText("SELECT AND ADD TO CART");
                                            relativeLayoutMainQuantityPanel2.setVisibility(View.VISIBLE);
                                            relativeLayoutMainQuantityPanel.setVisibility(View.GONE);

                                            productOptionIdColor = String.valueOf(options.get(0).getProductOptionId());
                                            arrayListOptionValueColor.addAll(options.get(0).getOptionValue());
                                        }
                                        else{
                                            textViewAddToCartButton.setText("ADD TO CART");
                                            relativeLayoutMainQuantityPanel.setVisibility(View.VISIBLE);
                                            relativeLayoutMainQuantityPanel2.setVisibility(View.GONE);
                                        }
                                    }


                            }

                            // The wish list is fetched only for a logged-in user, and only when
                            // the response reported success 1.
                            if(session.isLogin()) {
                                getWishlist();
                            }
                        }
                    }
                    // Any answer that loaded no product is shown as a failure, as in onFailure.
                    if (!clickCart) {
                        // The first server error message is shown when there is one. Otherwise,
                        // including when the body is null, the generic failure message is shown,
                        // and the page is revealed in both cases.
                        ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    Log.e("TEST", "onResponse: ");
                }

                // A network failure shows the generic alert and reveals the page the same way a
                // failed response does.
                @Override
                public void onFailure(Call<ResponseProductDetails> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    Log.e("TEST", "onFailure: ");
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * The colour and size pickers share one area, so showing one always hides the other.
     */
    public void showColorDialog() {
        relativeLayoutProductOption.setVisibility(View.VISIBLE);
        relativeLayoutProductOptionSize.setVisibility(View.GONE);
    }

    public void showSizeDialog() {
        relativeLayoutProductOptionSize.setVisibility(View.VISIBLE);
        relativeLayoutProductOption.setVisibility(View.GONE);

    }


    /**
     * The progress overlay shown here is hidden first thing in both callbacks. Only a 200 response
     * is handled further, so other codes apart from 500 change nothing on screen.
     */
    public void addToWishList() {
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().addToWishList(product_id).enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                ServerUtility.hideNewProgressbar();

                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }


                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                // The flag and the icon are set together, so the next heart tap
                                // goes to removeFromWishList.
                                isInWishlist = true;
                                imageViewWhishlist.setSelected(true);
                                textViewSuccessWishlist.setText(getResources().getString(R.string.AddedToWishlist));
                                relativeLayoutSuccessFullWishlist.setVisibility(View.VISIBLE);
                                // The confirmation banner hides itself after 2000 ms through a
                                // Handler on the current thread's looper.
                                new Handler().postDelayed(() -> relativeLayoutSuccessFullWishlist.setVisibility(View.GONE), 2000);
                            } else {
                                ServerUtility.showAlert(context, (response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed));
                            }

                        } else {
                            // A 200 without a parsed body is shown through the error body instead.
                            ServerUtility.showErrorFromJson(context, response.errorBody());
                        }
                    }
                }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    /**
     * Unlike addToWishList, this handles any status apart from 500 that carries a body, not only
     * 200.
     */
    public void removeFromWishList() {
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().removeFromWishList(product_id).enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                ServerUtility.hideNewProgressbar();
                Log.v("TAG", "onResponse");

                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }


                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // Clearing both the flag and the icon lets the next heart tap call
                            // addToWishList again.
                            isInWishlist = false;
                            imageViewWhishlist.setSelected(false);
                            textViewSuccessWishlist.setText(getResources().getString(R.string.RemoveWishlist));
                            relativeLayoutSuccessFullWishlist.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(() -> relativeLayoutSuccessFullWishlist.setVisibility(View.GONE), 2000);
                        } else {
                            ServerUtility.showAlert(context, (response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed));
                        }
                    }
                }

            @Override
            public void onFailure(Call<ResponseAddToWishList> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    /**
     * Asks the server for the option data that follows the chosen colour, sending
     * selectedOptionColor. It does nothing when offline. Any response clears secondPowerSelected.
     * If the product has a size option, the returned values fill the size picker and the label
     * becomes "ADD TO CART". Otherwise an in-stock answer goes straight to the cart.
     */
    public void getOptionsColor() {
        if (ServerUtility.isOnline(context)) {
            ServerUtility.showNewProgressbar(getSupportFragmentManager());

            ApiClient.getClient().getOption(session.getToken(), product_id, String.valueOf(1), String.valueOf(selectedOptionColor), String.valueOf(1)).enqueue(new Callback<ResponseGetOption>() {
                @Override
                public void onResponse(Call<ResponseGetOption> call, Response<ResponseGetOption> response) {
                    ServerUtility.hideNewProgressbar();
                    secondPowerSelected = false;
                    if (response.body() != null) {
                        if (response.body().getData() != null) {

                            if (!TextUtils.isEmpty(productOptionIdSize)) {
                                // An empty value list is treated as out of stock, and the label is
                                // reset so the flow starts over.
                                if (response.body().getData().getValues().size() > 0) {
                                    arrayListOptionDataSize.clear();
                                    arrayListOptionDataSize.addAll(response.body().getData().getValues());

                                    // A new size adapter is built over the lookup values each
                                    // time, replacing the one set up in init.
                                    recyclerViewProductOptionSize.setLayoutManager(new LinearLayoutManager(context));
                                    adapterProductOptionSize = new AdapterProductOptionSize(context, arrayListOptionDataSize);
                                    recyclerViewProductOptionSize.setAdapter(adapterProductOptionSize);

                                    pwr_id_size = response.body().getData().getPwr_id();
                                    pwr_code_id_size = String.valueOf(response.body().getData().getPwrCodeId());
                                    showSizeDialog();
                                    textViewSizeAddToCartButton.setText("ADD TO CART");

                                } else {
                                    ServerUtility.showAlert(context, "Product is out of stock");
                                    textViewSizeAddToCartButton.setText(getString(R.string.selectAndAddToCart));
                                }
                            } else {
                                relativeLayoutProductOption.setVisibility(View.GONE);
                                // With no size option to pick, the lookup's available quantity is
                                // sent as the cart quantity. A stock_status of "0" means out of
                                // stock.
                                if (!response.body().getData().getStock_status().equals("0")) {
                                    pwr_id_size = response.body().getData().getPwr_id();
                                    pwr_code_id_size = String.valueOf(response.body().getData().getPwrCodeId());
                                    addToNewCart(product_id, response.body().getData().getAvailable_quantity(), pwr_id_size, pwr_code_id_size);
                                } else {
                                    ServerUtility.showAlert(context, "Product is out of stock");
                                    textViewSizeAddToCartButton.setText(getString(R.string.selectAndAddToCart));
                                }
                            }


                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseGetOption> call, Throwable t) {
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    ServerUtility.hideNewProgressbar();
                }

            });
        }
    }

    /**
     * Runs the power lookup for the chosen values. An in-stock answer stores the pwr ids, shows
     * the returned price in both popups and sets secondPowerSelected, so the next add-to-cart tap
     * sends these ids. It does nothing when offline, and an out-of-stock answer leaves
     * secondPowerSelected as it was.
     */
    public void selectFirstPowerOption() {
        if (ServerUtility.isOnline(context)) {
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            //api string
            String optionApi = ApiClient.baseUrl() + "index.php?route=feed/rest_api/get_power_data&product_id=" + product_id + "&current=" + 2;
            // The query is built by hand, with one power_options[] entry for each option that
            // exists. For example, product 42 with colour value 7 and size value 3 gives
            // "...&product_id=42&current=2&power_options[]=7&power_options[]=3".
            if (!TextUtils.isEmpty(productOptionIdColor)) {
                optionApi = optionApi + "&power_options[]=" + selectedOptionColor;
            }
            if (!TextUtils.isEmpty(productOptionIdSize)) {
                optionApi = optionApi + "&power_options[]=" + selectedOptionSize;
            }

            ApiClient.getClient().getOptionSize(session.getToken(), optionApi).enqueue(new Callback<ResponseGetOption>() {
                @Override
                public void onResponse(Call<ResponseGetOption> call, Response<ResponseGetOption> response) {
                    ServerUtility.hideNewProgressbar();
                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            if (!response.body().getData().getStock_status().equals("0")) {
                                pwr_id_size = response.body().getData().getPwr_id();
                                pwr_code_id_size = String.valueOf(response.body().getData().getPwrCodeId());

                                String price = response.body().getData().getPrice();

                                textViewOfferPopupPrice.setText(price);
                                textViewOfferPopupPriceSize.setText(price);

                                secondPowerSelected = true;
                            } else {
                                ServerUtility.showAlert(context, "Product is out of stock");
                                textViewSizeAddToCartButton.setText(getString(R.string.selectAndAddToCart));
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseGetOption> call, Throwable t) {
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                    ServerUtility.hideNewProgressbar();
                }

            });
        }

    }


    /**
     * Posts the cart line as a JSON string. The parameters hide the fields of the same name. The
     * "option" object maps each present option id to its chosen value id. For example, size id
     * "15" with value 3 and colour id "14" with value 7 gives {"15":3,"14":7}. With neither id set
     * it is {}, and if both ids are the same string the colour value replaces the size value.
     */
    public void addToNewCart(String product_id, String quantity, String pwr_id, String pwr_code_id) {
        try {

        JSONObject jsonObjectMain = new JSONObject();
        jsonObjectMain.put("product_id",product_id);
        jsonObjectMain.put("quantity",quantity);
        jsonObjectMain.put("pwr_id",pwr_id);
        jsonObjectMain.put("pwr_code_id",pwr_code_id);
        JSONObject jsonObject = new JSONObject();
        if(!TextUtils.isEmpty(productOptionIdSize))
        jsonObject.put(productOptionIdSize, selectedOptionSize);
        if(!TextUtils.isEmpty(productOptionIdColor))
        jsonObject.put(productOptionIdColor,selectedOptionColor);
        jsonObjectMain.put("option",jsonObject);


        // The progress overlay is shown only once the JSON is built, so an exception while
        // building it never leaves the overlay up.
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        ApiClient.getClient().addToNewCart(session.getToken(),jsonObjectMain.toString()).enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                Log.v("TAG", "onResponse");
                ServerUtility.hideNewProgressbar();
                // The adding state is cleared before the status is checked, so a 500 redirect does
                // not leave it showing.
                progressBarAddToCart.setVisibility(View.GONE);
                relativeLayoutAddingToCart.setVisibility(View.GONE);

                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }


                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                textViewAddToCart.setText(getResources().getString(R.string.ADDTOCART));
                                progress_bar_addToCart.setVisibility(View.GONE);
                                progressBarAddToCart.setVisibility(View.GONE);
                                relativeLayoutSuccessFull.setVisibility(View.VISIBLE);
                                relativeLayoutAddingToCart.setVisibility(View.GONE);

                                new Handler().postDelayed(() -> relativeLayoutSuccessFull.setVisibility(View.GONE), 2000);

                                // The phone vibrates for 200 ms, using VibrationEffect on API 26
                                // and above and the older call below that.
                                Vibrator vibe = (Vibrator) ActivityProductDetail.this.getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibe.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    //deprecated in API 26
                                    vibe.vibrate(200);
                                }

                                // The badge takes the cart total returned by the add call, so no
                                // separate getCart is needed.
                                imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount())
                                        .setLimitBadgeValue(true);


                                // The popup prices go back to the page's offer price, replacing
                                // any price shown by selectFirstPowerOption.
                                textViewOfferPopupPrice.setText(textViewOfferPrice.getText());
                                textViewOfferPopupPriceSize.setText(textViewOfferPrice.getText());
                                // Clearing secondPowerSelected, the picker indexes and the colour
                                // adapter's highlighted item makes the next add start the choosing
                                // and lookup steps again.
                                secondPowerSelected = false;
                                relativeLayoutProductOptionSize.setVisibility(View.GONE);
                                relativeLayoutProductOption.setVisibility(View.GONE);
                                if(data.getOptions().size()>0){
                                    textViewAddToCartButton.setText("SELECT AND ADD TO CART");
                                }
                                relativeLayoutProductOptionSize.setVisibility(View.GONE);
                                relativeLayoutProductOption.setVisibility(View.GONE);
                                adapterProductOptionColor.selectedItem = -1;
                                selectedProductOption = -1;
                                selectedProductOptionSize = -1;

                                if(adapterProductOption!=null)
                                adapterProductOption.notifyDataSetChanged();

                                if(adapterProductOptionColor!=null)
                                adapterProductOptionColor.notifyDataSetChanged();

                                // The size adapter is null until getOptionsColor has built one.
                                if(adapterProductOptionSize!=null)
                                adapterProductOptionSize.notifyDataSetChanged();


                            }
                        }else {
                            Log.e("Cart Success zero", "onResponse: ");
                            ServerUtility.showAlert(context, (response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed));
                        }
                    }
                    // The second panel's label is reset after every response that is not a 500,
                    // whether or not the add succeeded.
                    textViewSizeAddToCartButton.setText(getString(R.string.selectAndAddToCart));
                }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                progressBarAddToCart.setVisibility(View.GONE);
                relativeLayoutAddingToCart.setVisibility(View.GONE);
            }
        });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes only the cart badge. It runs without an online check, and only a success of 1
     * changes the badge, with a null data section shown as 0.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(this, session.getToken(), myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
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
     * Refills the shared wish-list list, marks the heart when this product is in it and redraws
     * the related items, whose adapter holds the same list. It does nothing when offline.
     */
    public void getWishlist() {
        if (ServerUtility.isOnline(context)) {

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getWishList().enqueue(new Callback<ResponseGetWishList>() {
                @Override
                public void onResponse(Call<ResponseGetWishList> call, Response<ResponseGetWishList> response) {
                    // The list is cleared on any response, so a failed or empty answer leaves the
                    // related items with no wish-list marks.
                    arrayListWishlist.clear();
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData() != null) {
                                arrayListWishlist.addAll(response.body().getData());
                                Log.e("ResponseWishlist", "onResponse: ");
                                for (WishListData wishlistData : response.body().getData()) {
                                    // isInWishlist is only ever set to true here. Removal resets
                                    // it in removeFromWishList.
                                    if (wishlistData.getProductId().equals(product_id)) {
                                        Log.e("IfCondition", "onResponse: ");
                                        isInWishlist = true;
                                        break;
                                    }
                                }
                                // The icon follows the flag, so a product found in the list shows
                                // as selected and the next heart tap removes it.
                                imageViewWhishlist.setSelected(isInWishlist);
                                adapterExploreMoreList.notifyDataSetChanged();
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
