/*
 * Lists size values from the Options model as selectable rows for ActivityProductDetail. It shares
 * its selection fields with AdapterProductOption: selectedProductOptionSize for the index and
 * selectedOptionSize for the parsed value id. A tap stores both, sets secondPowerSelected to false
 * and rebinds all rows. Unlike AdapterProductOption, it does not call selectFirstPowerOption. The
 * price label here is only shown or hidden, never filled with text.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.Options.Value;

import java.util.ArrayList;

public class AdapterProductOptionSize extends RecyclerView.Adapter<AdapterProductOptionSize.Holder> {

    int selectedItem = -1;
    Context context;
    /**
     * The Options model's Value type is written out in full, as it is everywhere in this class.
     */
    ArrayList<com.elvobex.models.Options.Value> arrayList;

    public AdapterProductOptionSize(Context context, ArrayList<com.elvobex.models.Options.Value> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_product_option, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final com.elvobex.models.Options.Value item = this.arrayList.get(position);

        holder.textViewOptionName.setText(item.getName());

        // Exact, case-sensitive match: only "Color" hides the price label.
        if(((ActivityProductDetail) context).productOptionName.equals("Color")) {
             holder.textViewOptionPrice.setVisibility(View.GONE);
        } else {
             holder.textViewOptionPrice.setVisibility(View.VISIBLE);
        }

        // Selection is read from the activity field shared with AdapterProductOption, so a tap in
        // either adapter moves the mark in both once they rebind.
        holder.imageViewOptionSelector.setSelected(((ActivityProductDetail) context).selectedProductOptionSize == position);

        holder.itemView.setOnClickListener(view -> {
            // getProductOptionValueId must be a decimal integer string, or Integer.parseInt throws
            // before any activity field is changed.
            selectedItem = position;
            ((ActivityProductDetail) context).selectedOptionSize = Integer.parseInt(item.getProductOptionValueId());
            ((ActivityProductDetail) context).selectedProductOptionSize = position;
            ((ActivityProductDetail) context).secondPowerSelected = false;

            // Rebinding all rows moves the selector mark to the tapped row.
            notifyDataSetChanged();

        });
    }

    @Override
    public int getItemCount() {
        return (this.arrayList == null) ? 0 : this.arrayList.size();
    }

    /**
     * Holder is static here, so it keeps no reference to the adapter.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewOptionSelector;
        TextView textViewOptionName, textViewOptionPrice;

        public Holder(View itemView) {
            super(itemView);
            imageViewOptionSelector = itemView.findViewById(R.id.imageViewOptionSelector);
            textViewOptionName = itemView.findViewById(R.id.textViewOptionName);
            textViewOptionPrice = itemView.findViewById(R.id.textViewOptionPrice);
        }
    }
}
