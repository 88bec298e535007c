/*
 * Lists one product option's values as selectable rows for ActivityProductDetail. The chosen index
 * is kept in the activity's selectedProductOptionSize and the chosen value id in
 * selectedOptionSize. A tap updates those fields, clears secondPowerSelected and calls the
 * activity's selectFirstPowerOption. It then rebinds all rows so the mark moves to the tapped row.
 * The price label is hidden when the activity's productOptionName is exactly "Color".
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
import com.elvobex.models.ProductDetails.OptionValue;

import java.util.ArrayList;

public class AdapterProductOption extends RecyclerView.Adapter<AdapterProductOption.Holder> {

    int selectedItem = -1;
    Context context;
    ArrayList<OptionValue> arrayList;

    /**
     * context must be an ActivityProductDetail, because every bind and tap casts it to reach the
     * shared selection fields.
     */
    public AdapterProductOption(Context context, ArrayList<OptionValue> arrayList) {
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
        final OptionValue item = this.arrayList.get(position);

        holder.textViewOptionName.setText(item.getName());

        // equals is case-sensitive, so a name such as "color" or "Colour" keeps the price label
        // visible.
        if(((ActivityProductDetail) context).productOptionName.equals("Color")) {
             holder.textViewOptionPrice.setVisibility(View.GONE);
        } else {
             holder.textViewOptionPrice.setVisibility(View.VISIBLE);
        }

        // The highlight comes from the activity field rather than selectedItem. With the field at
        // -1, no row is marked.
        holder.imageViewOptionSelector.setSelected(((ActivityProductDetail) context).selectedProductOptionSize == position);

        holder.itemView.setOnClickListener(view -> {
            // All the activity fields are set before selectFirstPowerOption is called, so that
            // call runs with the new size index and with secondPowerSelected false.
            // getProductOptionValueId must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            selectedItem = position;
            ((ActivityProductDetail) context).selectedOptionSize = Integer.parseInt(item.getProductOptionValueId());
            ((ActivityProductDetail) context).selectedProductOptionSize = position;
            ((ActivityProductDetail) context).secondPowerSelected = false;
            ((ActivityProductDetail) context).selectFirstPowerOption();
            // Rebinding every row clears the old selector mark and sets the new one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return (this.arrayList == null) ? 0 : this.arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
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
