/*
 * Lists an order's total lines as title and value pairs. A line whose title contains "Coupon" gets
 * the coupon colour on both texts, and every other line gets the normal title and price colours.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.models.OrderDetail.Total;

import java.util.List;

public class AdapterOrderSubTotalList extends RecyclerView.Adapter<AdapterOrderSubTotalList.ViewHolder> {
    private final List<Total> arrayListData;
    private final Context context;

    public AdapterOrderSubTotalList(Context context, List<Total> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_subtotal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Total data = arrayListData.get(position);
        holder.textViewTitle.setText(data.getTitle());
        holder.textViewPrice.setText(data.getValue());
        // contains is case-sensitive, so a title with "coupon" in lower case gets the normal
        // colours. Both branches set colours because a recycled holder may still carry the coupon
        // colour from an earlier row.
        if (data.getTitle().contains("Coupon")) {
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.colorCoupon3));
            holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.colorCoupon3));
        } else {
            holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.colorTextLight1));
            holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.colorTabText));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Only textViewTitle and textViewPrice are looked up. textViewType, textViewQuantity and
     * textViewPriceOffer are never assigned and stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewType;
        public TextView textViewTitle;
        public TextView textViewQuantity;
        public TextView textViewPriceOffer;
        public TextView textViewPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);

        }
    }
}
