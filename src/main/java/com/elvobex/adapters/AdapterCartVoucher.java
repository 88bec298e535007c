/*
 * Shows the cart's gift vouchers in a RecyclerView using the shared cart item cell, and holds the
 * server call that removes one voucher by its key. Binding fills a fixed title string, the
 * voucher's manufacturer, amount and thumbnail, and hides the delete icon while still wiring it to
 * removeFromCart. removeFromCart shows a progress bar and builds an authorized client from the
 * session token. On a reply with success 1 it vibrates and asks the hosting ActivityCartView to
 * reload the cart. The context must be an ActivityCartView, because the removal path casts it to
 * reach its fragment manager and getCart.
 */
package com.elvobex.adapters;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCartView;
import com.elvobex.R;
import com.elvobex.models.CartView.Voucher;
import com.elvobex.models.RemoveFromCart.ResponseRemoveFromCart;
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

public class AdapterCartVoucher extends RecyclerView.Adapter<AdapterCartVoucher.ViewHolder> {

    private final Context context;
    private final ArrayList<Voucher> arrayListData;
    /**
     * Built once in the constructor; removeFromCart reads the stored token from it on every call.
     */
    Session session;
    DialogueProgress progressDialog;

    public AdapterCartVoucher(Context context, ArrayList<Voucher> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
        session = new Session(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cartview_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Voucher model = arrayListData.get(position);
        holder.textViewTitle.setText(context.getResources().getString(R.string.giftVoucher));
        holder.textViewType.setText(model.getManufacturer());
        holder.textViewPrice.setText(model.getAmount());
        // A null or empty thumb skips Picasso entirely, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(model.getThumb())) {
            Picasso.get().load(model.getThumb()).into(holder.imageViewItem);
        }
        // The icon is GONE, so the listener set next only fires if something else makes the icon
        // visible again.
        holder.imageViewDelete.setVisibility(View.GONE);
        // The lambda captures this bind's model, and the key is turned into a String with
        // String.valueOf before it is sent.
        holder.imageViewDelete.setOnClickListener(view -> removeFromCart(String.valueOf(model.getKey())));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows zero rows instead of
        // throwing.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Looks up every view of cell_cartview_item once per holder, so binding does not search the
     * view tree on each scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewType, textViewTitle, textViewOption, textViewPrice, textViewQuantity;
        public ImageView imageViewItem, imageViewDelete, imageViewItemMinus, imageViewItemPlus;
        public RelativeLayout relativeLayoutProductItem, relativeLayoutProductTotals;

        public ViewHolder(View view) {
            super(view);
            textViewType = view.findViewById(R.id.textViewType);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewOption = view.findViewById(R.id.textViewOption);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            imageViewDelete = view.findViewById(R.id.imageViewDelete);
            imageViewItemMinus = view.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = view.findViewById(R.id.imageViewItemPlus);
            relativeLayoutProductItem = view.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = view.findViewById(R.id.relativeLayoutProductTotals);
        }
    }

    public void removeFromCart(String voucherID) {
        progressDialog = new DialogueProgress();
        // Throws ClassCastException if the adapter was built with any context other than
        // ActivityCartView.
        ServerUtility.showNewProgressbar(((ActivityCartView) context).getSupportFragmentManager());
        // The holder goes to the client builder before the service exists and is filled right
        // after, so get() below returns the service created here.
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);
        myServiceHolder.get().removeFromCart(voucherID).enqueue(new Callback<ResponseRemoveFromCart>() {
            @Override
            public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                // Runs first on every response, error codes and empty bodies included, so the
                // progress bar never stays up.
                ServerUtility.hideNewProgressbar();
                // Only a non-null body with success equal to 1 counts as removed; any other reply
                // just closes the progress bar with no message.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and above take a VibrationEffect, and older versions use the plain
                    // duration overload; both vibrate for 200 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(200);
                    }
                    ((ActivityCartView) context).getCart();
                }
            }

            @Override
            public void onFailure(Call<ResponseRemoveFromCart> call, Throwable t) {
                // A network failure is only logged and the progress bar hidden; the cart is not
                // reloaded.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }
        });
    }
}
