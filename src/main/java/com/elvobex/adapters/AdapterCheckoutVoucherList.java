/*
 * Shows gift vouchers on the checkout screen in the same cell_checkout_item layout used for
 * products, hiding its quantity label and value. The title is a fixed string resource, and the
 * voucher's manufacturer, amount and thumbnail fill the remaining views. Rows are display-only,
 * with no click handling.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.models.CartView.Voucher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCheckoutVoucherList extends RecyclerView.Adapter<AdapterCheckoutVoucherList.ViewHolder> {

    private final Context context;
    private final ArrayList<Voucher> arrayListData;

    public AdapterCheckoutVoucherList(Context context, ArrayList<Voucher> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Voucher model = arrayListData.get(position);
        // Every voucher row gets the same title; what tells vouchers apart is the manufacturer
        // text and amount below.
        holder.textViewTitle.setText(context.getResources().getString(R.string.giftVoucher));
        holder.textViewType.setText(model.getManufacturer());
        // Both quantity views are hidden on every bind, and nothing in this adapter shows them
        // again, so its holders stay without a quantity.
        holder.textViewQuantity.setVisibility(View.GONE);
        holder.textViewQuantityTitle.setVisibility(View.GONE);
        // A null or empty thumb leaves the recycled image view as it was.
        if (!TextUtils.isEmpty(model.getThumb())) {
            Picasso.get().load(model.getThumb()).into(holder.imageViewItem);
        }
        holder.textViewPrice.setText(model.getAmount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewType, textViewTitle, textViewPrice, textViewQuantityTitle, textViewQuantity, textViewPriceOffer;
        public ImageView imageViewItem;
        public RelativeLayout relativeLayoutProductItem, relativeLayoutProductTotals;

        public ViewHolder(View view) {
            super(view);
            textViewType = view.findViewById(R.id.textViewType);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            // Looked up here so the voucher row can hide the quantity label as well as its value.
            textViewQuantityTitle = view.findViewById(R.id.textViewQuantityTitle);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = view.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = view.findViewById(R.id.relativeLayoutProductTotals);
        }
    }
}
