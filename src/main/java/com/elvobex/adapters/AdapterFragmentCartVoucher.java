/*
 * Shows gift vouchers in the cart list, one row per Voucher, in the shared cart item layout. Each
 * row gets a fixed localized title, the voucher's manufacturer text, its amount and an optional
 * thumbnail. Removal goes through removeFromCart, which sends the voucher key to the server with
 * the session token and shows a progress bar while the call runs. On success it vibrates briefly
 * and asks the owning FragmentCartView to reload the cart through getCart. The adapter keeps the
 * fragment for its context, resources, fragment manager and attached state, and reads the list it
 * was given without changing it.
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

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.fragments.FragmentCartView;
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

public class AdapterFragmentCartVoucher extends RecyclerView.Adapter<AdapterFragmentCartVoucher.ViewHolder> {
    public Boolean isCartUpdating = false;
    DialogueProgress progressDialog;
    Session session;
    private final FragmentCartView fragment;
    private final ArrayList<Voucher> arrayListData;

    public AdapterFragmentCartVoucher(FragmentCartView fragment, ArrayList<Voucher> arrayListData) {
        this.fragment = fragment;
        this.arrayListData = arrayListData;
        // The session is built once from the fragment's context, and its token is read again on
        // each removal.
        session = new Session(fragment.getContext());
    }

    /**
     * Caches the views of cell_cartview_item. Quantity, option, plus/minus and the two layouts are
     * looked up, but this adapter only fills the title, type, price, image and delete views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewType;
        public TextView textViewTitle;
        public TextView textViewOption;
        public TextView textViewPrice;
        public TextView textViewQuantity;
        public ImageView imageViewItem;
        public ImageView imageViewDelete;
        public ImageView imageViewItemMinus;
        public ImageView imageViewItemPlus;
        public RelativeLayout relativeLayoutProductItem;
        public RelativeLayout relativeLayoutProductTotals;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewOption = itemView.findViewById(R.id.textViewOption);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            imageViewDelete = itemView.findViewById(R.id.imageViewDelete);
            imageViewItemMinus = itemView.findViewById(R.id.imageViewItemMinus);
            imageViewItemPlus = itemView.findViewById(R.id.imageViewItemPlus);
            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = itemView.findViewById(R.id.relativeLayoutProductTotals);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cartview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Voucher data = arrayListData.get(position);
        // Every voucher row shows the same localized title, and the manufacturer field fills the
        // type line.
        holder.textViewTitle.setText(fragment.getResources().getString(R.string.giftVoucher));
        holder.textViewType.setText(data.getManufacturer());
        holder.textViewPrice.setText(data.getAmount());
        if (!TextUtils.isEmpty(data.getThumb())) {
            Picasso.get().load(data.getThumb()).into(holder.imageViewItem);
        }
        // The delete icon is hidden for vouchers, but its listener is still attached and passes
        // the voucher key, turned into a String, to removeFromCart.
        holder.imageViewDelete.setVisibility(View.GONE);
        holder.imageViewDelete.setOnClickListener(view -> removeFromCart(String.valueOf(data.getKey())));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Asks the server to remove the cart entry with this key. The progress bar shown here is
     * hidden in both callbacks, so it clears whether the call succeeds, returns a body the code
     * does not accept, or fails on the network.
     */
    public void removeFromCart(String product_key) {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(fragment.getFragmentManager());
        MyServiceHolder myHolder = new MyServiceHolder();
        String token = session.getToken();
        // The client is built with the current token and the holder. The holder is then given that
        // api instance and the call is made through holder.get(), so the client and the call share
        // one holder.
        ApiInterface api = ApiClient.getNewAuthorizedClient(fragment.getContext(), token, myHolder).create(ApiInterface.class);
        myHolder.set(api);
        myHolder.get().removeFromCart(product_key).enqueue(new Callback<ResponseRemoveFromCart>() {
            @Override
            public void onResponse(Call<ResponseRemoveFromCart> call, Response<ResponseRemoveFromCart> response) {
                ServerUtility.hideNewProgressbar();
                // Only a body with success == 1 counts. A null body or any other value ends with
                // no feedback and no reload, as does a fragment the user has left, which reloads
                // the cart when it resumes.
                if (response.body() != null && response.body().getSuccess() == 1 && fragment.isAdded()) {
                    // A 200 ms buzz confirms the removal. API 26 and up use a one-shot
                    // VibrationEffect at default amplitude, and older devices use the plain
                    // millisecond overload.
                    Vibrator v = (Vibrator) fragment.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(200);
                    }
                    // The cart is refreshed through the fragment instead of by deleting the row
                    // from arrayListData, so this adapter never edits its list.
                    fragment.getCart();
                }

            }

            @Override
            public void onFailure(Call<ResponseRemoveFromCart> call, Throwable t) {
                // A failed call only logs the message and hides the progress bar, so the cart is
                // not reloaded and the user sees no message.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
            }


        });
    }
}
