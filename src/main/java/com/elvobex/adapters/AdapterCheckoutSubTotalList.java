/*
 * Shows the order's total lines on checkout, one title and one formatted amount per row, and
 * colours any line whose title contains "Coupon" differently from the rest.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.models.CartView.Total;

import java.util.ArrayList;

public class AdapterCheckoutSubTotalList extends RecyclerView.Adapter<AdapterCheckoutSubTotalList.ViewHolder> {

    private final Context context;
    private final ArrayList<Total> arrayListData;

    public AdapterCheckoutSubTotalList(Context context, ArrayList<Total> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_subtotal_item, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Total model = arrayListData.get(position);
        holder.textViewTitle.setText(model.getTitle());
        holder.textViewPrice.setText(model.getText());
        // The match is a case-sensitive substring test, so "Coupon (SAVE10)" gets the coupon
        // colour while "coupon" does not; a null title throws.
        if (model.getTitle().contains("Coupon")) {
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.colorCoupon3));
            holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.colorCoupon3));
        } else {
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.colorTextLight1));
            holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.colorTabText));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewType, textViewTitle, textViewPrice, textViewQuantity, textViewPriceOffer;

        /**
         * Only title and price are looked up; the other declared fields stay null, so binding must
         * not touch them.
         */
        public ViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewPrice = view.findViewById(R.id.textViewPrice);
        }
    }
}
