/*
 * Shows the gift vouchers of an order on its detail screen, reusing the checkout item layout. Each
 * row gets the localized gift voucher title, the manufacturer text, the amount and an optional
 * thumbnail. The quantity line and its label are hidden on every row. It has no click handling and
 * reads the list it was given without changing it.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.models.OrderDetail.Voucher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterOrderDetailVoucher extends RecyclerView.Adapter<AdapterOrderDetailVoucher.ViewHolder> {
    private final ArrayList<Voucher> arrayListData;
    private final Context context;

    public AdapterOrderDetailVoucher(Context context, ArrayList<Voucher> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the same layout AdapterOrderItemList uses. The views this adapter never touches,
        // such as the option line, keep the state they were inflated with.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Voucher data = arrayListData.get(position);
        holder.textViewTitle.setText(context.getResources().getString(R.string.giftVoucher));
        holder.textViewType.setText(data.getManufacturer());
        holder.textViewPrice.setText(data.getAmount());
        // Both quantity views are hidden on every bind. Every row here is a voucher, so no row
        // ever needs them shown again.
        holder.textViewQuantity.setVisibility(View.GONE);
        holder.textViewQuantityTitle.setVisibility(View.GONE);
        // A thumbnail is only loaded when the voucher has one.
        if (!TextUtils.isEmpty(data.getThumb())) {
            Picasso.get().load(data.getThumb()).into(holder.imageViewItem);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Caches the checkout item views. The option view and the two layouts are looked up, but this
     * adapter leaves them as inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewType;
        public TextView textViewTitle;
        public TextView textViewProductOption;
        public TextView textViewQuantityTitle;
        public TextView textViewPrice;
        public TextView textViewQuantity;
        public ImageView imageViewItem;
        public RelativeLayout relativeLayoutProductItem;
        public RelativeLayout relativeLayoutProductTotals;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewProductOption = itemView.findViewById(R.id.textViewProductOption);
            textViewQuantityTitle = itemView.findViewById(R.id.textViewQuantityTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = itemView.findViewById(R.id.relativeLayoutProductTotals);

        }
    }
}
