/*
 * Shows related products as cards that can open the product detail screen, toggle the product in
 * the wish list, or add one unit to the cart. onBindViewHolder fills each card from a Related
 * item, marks the heart icon by looking the product id up in the wish list given at construction,
 * and wires the click handlers. A heart tap stores the product id in selectedProductId and then
 * calls addToWishList or removeFromWishList, which read that field, so it must be set before
 * either call. Both wish list requests cast the context to ActivityProductDetail to show a
 * progress bar and to call its getWishlist on success, so these paths need that activity as the
 * host.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.AddToCart.ResponseAddToCart;
import com.elvobex.models.ProductDetails.Related;
import com.elvobex.models.WishList.ResponseAddToWishList;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterRelatedProducts extends RecyclerView.Adapter<AdapterRelatedProducts.ViewHolder> {
    /**
     * Scratch flag shared by every bind: reset to false, set while scanning the wish list, then
     * copied into the heart icon's selected state.
     */
    public Boolean found = false;
    DialogueProgress progressDialog;
    ArrayList<WishListData> arrayListWishlist;
    Session session;
    /**
     * Product id of the most recently tapped heart. The wish list requests take no parameter and
     * read it from here; it stays 0 until the first tap.
     */
    int selectedProductId = 0;
    private final ArrayList<Related> arrayListData;
    private final Context context;

    /**
     * Both lists are kept by reference, not copied. The wish list is only read during binding, and
     * the for-each loop over it needs it to be non-null.
     */
    public AdapterRelatedProducts(Context context, ArrayList<Related> arrayListData, ArrayList<WishListData> wishListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.arrayListWishlist = wishListData;
        session = new Session(context);
    }

    @Override
    public AdapterRelatedProducts.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_new_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterRelatedProducts.ViewHolder holder, final int position) {
        final Related product = arrayListData.get(position);
        // Html.fromHtml renders any markup or entities in the product name instead of showing them
        // as raw text.
        holder.textViewTitle.setText(Html.fromHtml(product.getName()));
        holder.textShopTitle.setVisibility(View.VISIBLE);
        holder.textShopTitle.setText(product.getManufacturer());
        // TextUtils.isEmpty treats null and "" alike, so a missing thumbnail skips the Picasso
        // load.
        if (!TextUtils.isEmpty(product.getThumb()))
            Picasso.get().load(product.getThumb()).into(holder.imageViewItem);

        // Any special value other than this exact string counts as a sale. In that case the
        // special price becomes the main price and the regular price is shown struck through. When
        // the value matches, only the regular price shows.
        if (!product.getSpecial().equals("BHD 0.000")) {
            holder.textViewPrice.setText(product.getSpecialFormated());
            holder.textViewPriceOffer.setText(product.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            // ORing the flag keeps the view's existing paint flags. The flag is not cleared in the
            // other branch, but there the view is GONE, so a recycled cell shows no stray
            // strike-through.
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textViewPrice.setText(product.getPriceFormated());
            holder.textViewPriceOffer.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            // The detail screen receives the id as a String extra under "product_id".
            intent.putExtra("product_id", product.getProductId().toString());
            Log.e("Product Id : ", product.getProductId() + "---TimeSlots");
            context.startActivity(intent);
        });

        // mark the item as favourite if it is already in the wish list
        found = false;
        for (WishListData data : arrayListWishlist) {
            // Wish list ids are strings, so the integer id is converted before comparing. The scan
            // is linear and stops at the first match.
            if (data.getProductId().equals(String.valueOf(product.getProductId()))) {
                found = true;
                break;
            }
        }
        holder.imageViewWishList.setSelected(found);

        // The action follows the heart's current selected state, not a fresh wish list lookup: a
        // selected heart removes and an unselected one adds. The icon is not toggled here.
        holder.imageViewWishList.setOnClickListener(view -> {
            if (session.isLogin()) {
                selectedProductId = product.getProductId();
                if (holder.imageViewWishList.isSelected()) {
                    removeFromWishList();
                } else {
                    addToWishList();
                }
            } else {
                // Guests get an alert and no request is sent.
                ServerUtility.showAlert(context, "You must login or create an account to save item to your wish list");
            }
        });

        holder.relativeLayoutAddToCart.setOnClickListener(view -> {
            // Unlike the wish list, adding to the cart skips the login check and sends whatever
            // token the session holds.
            addToCart(product.getProductId().toString());
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (arrayListData == null) ? 0 : arrayListData.size();
    }

    /**
     * Builds a new authorized client from the session token on each call. The holder goes to the
     * client builder and also stores the created service. The progress bar is shown on the
     * activity's fragment manager and hidden in both callbacks.
     */
    public void addToWishList() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(((ActivityProductDetail) context).getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        Call<ResponseAddToWishList> call = myServiceHolder.get().addToWishList(String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                Log.v("TAG", "onResponse");
                ServerUtility.hideNewProgressbar();
                // Only HTTP 200 reads the body. With success == 1 the activity reloads its wish
                // list and a toast confirms. Any other success value shows the first server error,
                // or Messages.TransctionFailed when the error list is empty. Non-200 responses are
                // reported from the error body.
                if (response.code() == 200) {
                    if ((response.body().getSuccess()) == 1) {
                        ((ActivityProductDetail) context).getWishlist();
                        Toast.makeText(context, "Added to wishlist", Toast.LENGTH_SHORT).show();
                    } else {
                        ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                    }
                } else {
                    ServerUtility.showErrorFromJson(context, response.errorBody());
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
     * Mirrors addToWishList but calls the remove endpoint, with the same selectedProductId
     * precondition.
     */
    public void removeFromWishList() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(((ActivityProductDetail) context).getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        Call<ResponseAddToWishList> call = myServiceHolder.get().removeFromWishList(String.valueOf(selectedProductId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(Call<ResponseAddToWishList> call, Response<ResponseAddToWishList> response) {
                ServerUtility.hideNewProgressbar();
                Log.v("TAG", "onResponse");
                // The HTTP status is not checked. Any response whose body reports success == 1
                // counts. Retrofit leaves the body null for non-2xx codes, so those fall through
                // to the fallback message.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    ((ActivityProductDetail) context).getWishlist();
                    Toast.makeText(context, "Remove from wishlist", Toast.LENGTH_SHORT).show();
                } else {
                    ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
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
     * Always asks for quantity "1" and shows no progress bar.
     */
    public void addToCart(String productId) {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        Call<ResponseAddToCart> call = myServiceHolder.get().addToCart(productId, "1");
        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(Call<ResponseAddToCart> call, Response<ResponseAddToCart> response) {
                Log.v("TAG", "onResponse");
                // Feedback appears only when the body reports success and carries data: a 200 ms
                // vibration and a toast. All other outcomes, including failures, are only logged
                // or ignored.
                if (response.body() != null && (response.body().getSuccess()) == 1) {
                    if (response.body().getData() != null) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // VibrationEffect needs API 26 (O). Older devices use the long-duration
                        // overload with the same 200 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(200);
                        }
                        Toast.makeText(context, "Added to cart", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseAddToCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Resolves every view of the cell once per inflation, so binding does not repeat findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewType, textViewTitle, textViewPriceOffer, textViewPrice, textViewOutOfStock, textShopTitle;
        public ImageView imageViewItem, imageViewWishList;
        public RelativeLayout relativeLayoutAddToCart, relativeOutOfStock;

        public ViewHolder(View view) {
            super(view);
            textViewType = view.findViewById(R.id.textViewType);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewPriceOffer = view.findViewById(R.id.textViewPriceOffer);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewOutOfStock = view.findViewById(R.id.textViewOutOfStock);
            textShopTitle = view.findViewById(R.id.textShopTitle);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            imageViewWishList = view.findViewById(R.id.imageViewWishList);
            relativeLayoutAddToCart = view.findViewById(R.id.relativeLayoutAddToCart);
            relativeOutOfStock = view.findViewById(R.id.relativeOutOfStock);
        }
    }
}
