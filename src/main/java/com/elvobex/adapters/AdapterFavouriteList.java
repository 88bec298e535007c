/*
 * Shows wishlist products as RecyclerView rows and sends the remove-from-wishlist and add-to-cart
 * requests started from each row. onBindViewHolder fills a row from arrayListData and wires three
 * taps: the row opens ActivityProductDetail with the product id, the wishlist icon calls
 * removeFromWishList, and the cart area calls addToCart and then shows that row's spinner. Both
 * request methods build an authorized Retrofit client from the Session token and enqueue the call.
 * Their callbacks cast context to ActivityWishlist, so the adapter must be built with that
 * activity as its context.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.ActivityWishlist;
import com.elvobex.R;
import com.elvobex.models.AddToCart.ResponseAddToCart;
import com.elvobex.models.WishList.ResponseAddToWishList;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterFavouriteList extends RecyclerView.Adapter<AdapterFavouriteList.ViewHolder> {

    private final Context context;
    private final ArrayList<WishListData> arrayListData;
    /**
     * Holds the product id of the last wishlist icon tapped; it starts as "0" and is passed
     * straight to removeFromWishList.
     */
    String selectedProductId="0";
    Session session;
    DialogueProgress progressDialog;
    /**
     * Set by the id scan in onBindViewHolder and read there to pick the wishlist icon; being a
     * field, its value carries over from one bound row to the next.
     */
    private Boolean found=false;
    /**
     * Spinner of the most recently tapped add-to-cart area; the addToCart callbacks hide whichever
     * spinner this field holds when they run.
     */
    ProgressBar progress;
    public AdapterFavouriteList (Context context, ArrayList<WishListData> arrayListData){
        this.context = context;
        this.arrayListData = arrayListData;
        // The Session supplies the token that every request in this adapter sends.
        session=new Session(this.context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WishListData data =arrayListData.get(position);
        holder.textViewTitle.setText(data.getName());
        holder.textShopTitle.setText(data.getManufacturer());
        if(!TextUtils.isEmpty(data.getThumb())){
            // Glide is called only when a thumbnail URL is present.
            Glide.with(context).load(data.getThumb()).into(holder.imageViewItem);
        }
        // With a special price, the special becomes the main price and the regular price is shown
        // struck through beside it: special "8.00" and price "10.00" show 8.00 with 10.00 crossed
        // out.
        if(!TextUtils.isEmpty(data.getSpecial())) {
            holder.textViewPrice.setText(data.getSpecial());
            holder.textViewPriceOffer.setText(data.getPrice());
            holder.textViewPriceOffer.setVisibility(View.VISIBLE);
            holder.textViewPriceOffer.setPaintFlags(holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            holder.textViewPrice.setText(data.getPrice());
            // Hiding the offer view is what keeps the struck price out of sight here, since a
            // recycled holder may still carry the strike flag added in the branch above.
            holder.textViewPriceOffer.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            Intent intent=new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", data.getProductId());
            context.startActivity(intent);
        });
        // Scans every listed product for one whose id equals this row's id, so each bind costs one
        // pass over the whole list.
        for (WishListData listData : arrayListData){
            if(listData.getProductId()
                    .equals(String.valueOf(data.getProductId())))
            {
                found=true;
            }
        }
        holder.imageViewWishList.setVisibility(View.VISIBLE);
        if(found){
            holder.imageViewWishList.setImageResource(R.mipmap.wishlist_select);
        }
        else{
            holder.imageViewWishList.setImageResource(R.mipmap.wishlist_unselect);
        }

        holder.imageViewWishList.setOnClickListener(view -> {
            selectedProductId= data.getProductId();
            removeFromWishList(selectedProductId);
        });
        holder.relativeLayoutAddToCart.setOnClickListener(view -> {
            addToCart(data.getProductId());
            // The view passed to the listener is the tapped cart layout, so the spinner is looked
            // up inside that row. It is stored before any callback can read it, because enqueue
            // delivers the response later on the main thread.
            progress = view.findViewById(R.id.progress_bar_addToCart);
            progress.setVisibility(View.VISIBLE);


        });
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return  arrayListData==null ? 0 : arrayListData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public TextView textViewPriceOffer;
        public TextView textViewPrice;
        public TextView textShopTitle;

        public ImageView imageViewItem;
        public ImageView imageViewWishList;
        RelativeLayout relativeLayoutAddToCart;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewPriceOffer = v.findViewById(R.id.textViewPriceOffer);
            textViewPrice = v.findViewById(R.id.textViewPrice);
            imageViewItem = v.findViewById(R.id.imageViewItem);
            imageViewWishList = v.findViewById(R.id.imageViewWishList);
            relativeLayoutAddToCart=v.findViewById((R.id.relativeLayoutAddToCart));
            textShopTitle = v.findViewById((R.id.textShopTitle));
        }
    }
    /**
     * Shows the shared progress bar through ActivityWishlist's fragment manager, sends the product
     * id with the session token, and hides the bar when a response or a failure arrives.
     */
    public void removeFromWishList(String productId)
    {
        progressDialog=new DialogueProgress();
        ServerUtility.showNewProgressbar(((ActivityWishlist)context).getSupportFragmentManager());
        final MyServiceHolder holderDeleteFromWishList = new MyServiceHolder();
        String token = session.getToken();
        //Create a retrofit object
        final ApiInterface post = ApiClient.getNewAuthorizedClient(context,token,holderDeleteFromWishList).create(ApiInterface.class);
        // The holder is handed to the client factory first and filled with the created service
        // afterwards, because the service exists only once create has run.
        holderDeleteFromWishList.set(post);
        Call<ResponseAddToWishList> call = post.removeFromWishList(String.valueOf(productId));
        call.enqueue(new Callback<ResponseAddToWishList>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToWishList> call, @NonNull Response<ResponseAddToWishList> response) {
                ServerUtility.hideNewProgressbar();
                Log.v("TAG", "onResponse");
                // A response with no body only hides the progress bar; no toast or alert is shown.
                if(response.body()!=null) {
                    if (response.body().getSuccess() == 1) {
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 200 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Vibrates for 200 ms, using VibrationEffect on API 26 and above and
                            // the older call below it.
                            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(200);
                        }
                        ((ActivityWishlist)context).showToast();
                        // Redraws every row from arrayListData as it now stands.
                        notifyDataSetChanged();
                    } else {
                        // The alert shows the server's first error message, or
                        // Messages.TransctionFailed when the error list is empty.
                        ServerUtility.showAlert(context,response.body()!=null && response.body().getError().size()>0?
                                response.body().getError().get(0): Messages.TransctionFailed);
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseAddToWishList> call, @NonNull Throwable t) {
                // A network failure is only logged; the user sees the progress bar close and
                // nothing else.
                Log.v("TAG", "onFailure"+t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }
    /**
     * Always requests a quantity of "1". The spinner is hidden when the request ends; a failure is
     * shown in an alert.
     */
    public void addToCart(String productId)
    {
        // Unlike removeFromWishList, no shared progress bar is shown; the row's own spinner, set
        // by the tap handler, marks the request.
        final MyServiceHolder holderAddToCart = new MyServiceHolder();
        String token = session.getToken();
        //Create a retrofit object
        final ApiInterface post = ApiClient.getNewAuthorizedClient(context,token,holderAddToCart).create(ApiInterface.class);
        holderAddToCart.set(post);
        Call<ResponseAddToCart> call = post.addToCart(productId,"1");
        call.enqueue(new Callback<ResponseAddToCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseAddToCart> call, @NonNull Response<ResponseAddToCart> response) {
                // Success needs a body, a success code of 1 and a non-null data object; anything
                // else, including an empty body, goes to the alert branch.
                if (response.body()!=null && response.body().getSuccess()==1 &&
                        response.body().getData()!=null ) {
                    progress.setVisibility(View.GONE);
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 200 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(200);
                    }
                    ((ActivityWishlist)context).showToastAddToCart();
                } else {
                    progress.setVisibility(View.GONE);
                    // A null body or an empty error list falls back to Messages.TransctionFailed;
                    // otherwise the server's first error is shown.
                    ServerUtility.showAlert(context,response.body()!=null && response.body().getError().size()>0?
                            response.body().getError().get(0): Messages.TransctionFailed);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseAddToCart> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure"+t.getMessage());
                progress.setVisibility(View.GONE);
                ServerUtility.showAlert(context, Messages.TransctionFailed);
            }
        });
    }

}
