/*
 * Lists the user's orders, one row per order with its number, status, date and total, each behind
 * a localized label. Tapping a row's data area opens ActivityOrderDetail with the order id.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityOrderDetail;
import com.elvobex.R;
import com.elvobex.models.OrderList.Datum;

import java.util.ArrayList;

public class AdapterOrder extends RecyclerView.Adapter<AdapterOrder.ViewHolder> {

    Context context;
    ArrayList<Datum> orderList;

    public AdapterOrder(Context context, ArrayList<Datum> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_order, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Datum data = orderList.get(position);

        // Joins the label, a space, a hash and the id. With an id of 1024 the text reads the
        // orderNoHash string followed by " #1024".
        viewHolder.textViewOrderNumber.setText(context.getString(R.string.orderNoHash) + " #" + data.getOrderId());
        viewHolder.textViewStatusDetail.setText(data.getStatus());
        viewHolder.textViewDateDetail.setText(data.getDateAdded());
        // The total is shown exactly as getTotal returns it, after the localized label and one
        // space.
        viewHolder.textViewTotalPrice.setText(context.getString(R.string.orderTotalPrice) + " " + data.getTotal());
        // Only relativeOrderDataLayout takes the click, so a tap outside that layout does not open
        // the detail screen.
        viewHolder.relativeOrderDataLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityOrderDetail.class);
            // The key is Order_id with a capital O, and the detail screen must read that exact
            // key.
            intent.putExtra("Order_id", data.getOrderId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Non-static inner holder that caches the views of cell_order.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewOrderNumber;
        TextView textViewStatusDetail;
        TextView textViewDateDetail;
        TextView textViewTotalPrice;
        RelativeLayout relativeLayoutViewMore;
        RelativeLayout relativeOrderDataLayout;

        public ViewHolder(View v) {
            super(v);
            textViewOrderNumber = v.findViewById(R.id.textViewOrderNumber);
            textViewStatusDetail = v.findViewById(R.id.textViewStatusDetail);
            textViewDateDetail = v.findViewById(R.id.textViewDateDetail);
            textViewTotalPrice = v.findViewById(R.id.textViewTotalPrice);
            relativeLayoutViewMore = v.findViewById(R.id.relativeLayoutViewMore);
            relativeOrderDataLayout = v.findViewById(R.id.relativeOrderDataLayout);
        }
    }
}
