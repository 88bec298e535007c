/*
 * Shows the products of an order on its detail screen in the checkout item layout: name,
 * manufacturer, quantity, price, image, and one line that joins all the product's options. When a
 * product has no image or no options, those parts are cleared or hidden, so a recycled row does
 * not keep an earlier product's data. It has no click handling.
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
import com.elvobex.models.OrderDetail.Option;
import com.elvobex.models.OrderDetail.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterOrderItemList extends RecyclerView.Adapter<AdapterOrderItemList.ViewHolder> {
    private final List<Product> arrayListData;
    private final Context context;

    public AdapterOrderItemList(Context context, List<Product> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_checkout_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Product data = arrayListData.get(position);
        holder.textViewTitle.setText(data.getName());
        holder.textViewType.setText(data.getManufacturer());
        holder.textViewQuantity.setText(data.getQuantity());
        if (!TextUtils.isEmpty(data.getImage())) {
            Picasso.get().load(data.getImage()).into(holder.imageViewItem);
        } else {
            Picasso.get().cancelRequest(holder.imageViewItem);
            holder.imageViewItem.setImageDrawable(null);
        }
        // getOption() must be non-null, and an empty list hides the options line.
        if (data.getOption().size() > 0) {
            holder.textViewProductOption.setVisibility(View.VISIBLE);
            String optionValue = "";
            for (Option option : data.getOption()) {
                // Each option adds name, colon, value and two spaces, so options Size=M and
                // Colour=Red give "Size: M  Colour: Red  ", trailing spaces included.
                optionValue += option.getName() + ": " + option.getValue() + "  ";
            }
            holder.textViewProductOption.setText(optionValue);
        } else {
            // Hiding the view here matters because the holder may have shown options for an
            // earlier product.
            holder.textViewProductOption.setVisibility(View.GONE);
        }
        holder.textViewPrice.setText(data.getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Caches the views of cell_checkout_item. The two RelativeLayouts are looked up but not used
     * in binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewType;
        public TextView textViewTitle;
        public TextView textViewProductOption;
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
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = itemView.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = itemView.findViewById(R.id.relativeLayoutProductTotals);

        }
    }
}
