package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.fragments.FragmentCartView;
import com.elvobex.models.CartView.Option;
import com.elvobex.models.CartView.Product;
import com.elvobex.models.RemoveFromCart.ResponseRemoveFromCart;
import com.elvobex.models.UpdateCart.ResponseUpdateCart;
import com.elvobex.utility.DialogueProgress;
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

/**
 * Adapter for the cart rows shown in FragmentCartView. Quantity changes and removals are sent to
 * the server, and after a success the fragment reloads the cart through getCart.
 */
public class AdapterFragmentCartItemList extends RecyclerView.Adapter<AdapterFragmentCartItemList.ViewHolder> {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final Runnable reloadCart;
    private final ArrayList<Product> arrayListData;
    /**
     * Set to true by a minus or plus tap that sends a change. While it is true, further minus and
     * plus taps do nothing.
     */
    public Boolean isCartUpdating=false;
    DialogueProgress progressDialog;
    Session session;

    public AdapterFragmentCartItemList(FragmentCartView fragment, ArrayList<Product> arrayListData){
        // The fragment must be attached when the adapter is built, since its context and fragment
        // manager are taken here.
        this(fragment.getContext(), fragment.getFragmentManager(), fragment::getCart, arrayListData);
    }

    /**
     * The same rows for another screen: fragmentManager shows the progress bar, and reloadCart
     * runs after a change succeeds.
     */
    protected AdapterFragmentCartItemList(Context context, FragmentManager fragmentManager, Runnable reloadCart, ArrayList<Product> arrayListData){
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.reloadCart = reloadCart;
        this.arrayListData = arrayListData;
        session=new Session(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cartview_item, parent, false);
        return new ViewHolder(view);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Product data = arrayListData.get(position);
        holder.textViewTitle.setText(data.getName());
        holder.textViewType.setText(data.getManufacturer());
        holder.textViewPrice.setText(data.getPrice());
        holder.textViewQuantity.setText(data.getQuantity());

        if(!TextUtils.isEmpty(data.getThumb())){
            Picasso.get().load(data.getThumb()).into(holder.imageViewItem);
        }

        // Options are joined as "name: value" pairs, each followed by two spaces. For example:
        // "Size: M  Colour: Red  ".
        if(data.getOption().size()>0){
            holder.textViewOption.setVisibility(View.VISIBLE);
            String option="";
            for(Option subOption:data.getOption()){
                option=option+subOption.getName()+": "+subOption.getValue()+"  ";
            }
            holder.textViewOption.setText(option);
        } else {
            holder.textViewOption.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(view -> {
            Intent intent=new Intent(context, ActivityProductDetail.class);
            intent.putExtra("product_id", data.getProductId());
            context.startActivity(intent);
        });

        // A displayed quantity of "0" does nothing. Above 1, the shown value is lowered first and
        // then sent; for example, 3 becomes 2 and "2" is sent. At exactly 1 the line is removed
        // instead.
        holder.imageViewItemMinus.setOnClickListener(view -> {
            if(!isCartUpdating) {
                if (!holder.textViewQuantity.getText().equals("0")) {
                    isCartUpdating = true;
                    int quantity = Integer.parseInt(holder.textViewQuantity.getText().toString());
                    if (quantity > 1) {
                        quantity = quantity - 1;
                        holder.textViewQuantity.setText("" + quantity);
                        updateCart(data.getKey(), quantity + "");
                    } else {
                        removeFromCart(data.getKey());
                    }
                }
            }
        });
        // A displayed "10" does nothing. Otherwise the value is raised in the view and then sent;
        // for example, 9 becomes 10, after which further plus taps are ignored.
        holder.imageViewItemPlus.setOnClickListener(view -> {
            if(!isCartUpdating) {
                if (!holder.textViewQuantity.getText().equals("10")) {
                    isCartUpdating = true;
                    int quantity = Integer.parseInt(holder.textViewQuantity.getText().toString());
                    quantity = quantity + 1;
                    holder.textViewQuantity.setText("" + quantity);
                    updateCart(data.getKey(), quantity + "");
                }
            }
        });

        // Delete does not check isCartUpdating and removes the whole line whatever its quantity.
        holder.imageViewDelete.setOnClickListener(view -> removeFromCart(data.getKey()));

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return  arrayListData==null ? 0 : arrayListData.size();
    }
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewType;
        public TextView textViewTitle;
        public TextView textViewOption;
        public TextView textViewPrice;
        public TextView textViewQuantity;
        public ImageView imageViewItem;
        public ImageView imageViewItemMinus;
        public ImageView imageViewItemPlus;
        public ImageView imageViewDelete;
        public RelativeLayout relativeLayoutProductItem;
        public RelativeLayout relativeLayoutProductTotals;

        public ViewHolder(View v) {
            super(v);
            textViewType = v.findViewById(R.id.textViewType);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewOption = v.findViewById(R.id.textViewOption);
            textViewPrice = v.findViewById(R.id.textViewPrice);
            textViewQuantity = v.findViewById(R.id.textViewQuantity);
            imageViewItem = v.findViewById(R.id.imageViewItem);
            imageViewItemMinus = v.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = v.findViewById(R.id.imageViewItemPlus);
            imageViewDelete = v.findViewById(R.id.imageViewDelete);
            relativeLayoutProductItem = v.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = v.findViewById(R.id.relativeLayoutProductTotals);

        }
    }
    /**
     * Shows the progress bar and sends the cart key with the session token. On success it vibrates
     * for 200 ms and asks the screen to reload the cart.
     */
    public void removeFromCart(String key)
    {
        progressDialog=new DialogueProgress();
        ServerUtility.showNewProgressbar(fragmentManager);

        final MyServiceHolder holderRemoveFromCart = new MyServiceHolder();
        String token = session.getToken();
        //Create a retrofit object
        final ApiInterface post = ApiClient.getNewAuthorizedClient(context,token,holderRemoveFromCart).create(ApiInterface.class);
        holderRemoveFromCart.set(post);
        Call<ResponseRemoveFromCart> call = post.removeFromCart(key);
        call.enqueue(new Callback<ResponseRemoveFromCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Response<ResponseRemoveFromCart> response) {
                ServerUtility.hideNewProgressbar();
                if(response.body()!=null && response.body().getSuccess()==1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 200 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(200);
                    }
                    reloadCart.run();
                } else {
                    isCartUpdating = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRemoveFromCart> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure"+t.getMessage());
                ServerUtility.hideNewProgressbar();
                isCartUpdating = false;
            }
        });
    }
    /**
     * The quantity is sent as a string. The row already shows the new value before the server
     * answers, and the reload after a success replaces it with the server's cart.
     */
    public void updateCart(String key,String quantity)
    {    progressDialog=new DialogueProgress();
        ServerUtility.showNewProgressbar(fragmentManager);
        final MyServiceHolder holderUpdateCart = new MyServiceHolder();
        String token = session.getToken();
        //Create a retrofit object
        final ApiInterface post = ApiClient.getNewAuthorizedClient(context,token,holderUpdateCart).create(ApiInterface.class);
        holderUpdateCart.set(post);
        Call<ResponseUpdateCart> call = post.updateCart(key,quantity);
        call.enqueue(new Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseUpdateCart> call, @NonNull Response<ResponseUpdateCart> response) {
                Log.v("TAG", "onResponse");
                ServerUtility.hideNewProgressbar();
                if(response.body()!=null && response.body().getSuccess()==1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 200 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(200);
                    }
                    Log.e("update cart", "onResponse: "+response.body().getSuccess().toString());
                    reloadCart.run();
                }
                else if(response.body()!=null) {
                    // When the server reports a failure, its first error message is shown and the
                    // cart is reloaded, so the row shows the server's quantity again.
                    ServerUtility.showAlert(context,response.body().getError().get(0));
                    reloadCart.run();
                } else {
                    isCartUpdating = false;
                    ServerUtility.showErrorFromJson(context,response.errorBody());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseUpdateCart> call, @NonNull Throwable t) {
                // On a network failure only the progress bar is hidden and the rows take taps
                // again. The row keeps the quantity that was set before the request.
                Log.v("TAG", "onFailure"+t.getMessage());
                ServerUtility.hideNewProgressbar();
                isCartUpdating = false;
            }
        });
    }

}
