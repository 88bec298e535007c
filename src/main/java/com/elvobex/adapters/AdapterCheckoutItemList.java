/*
 * Lists the cart's products on the checkout screen in cell_checkout_item rows, with name,
 * manufacturer, quantity, price and thumbnail. Each product's chosen options are joined into one
 * text line, or that line is hidden when there are none. Rows are display-only: no click handling
 * is set, and the data comes only from the list given to the constructor.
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
import com.elvobex.models.CartView.Option;
import com.elvobex.models.CartView.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterCheckoutItemList extends RecyclerView.Adapter<AdapterCheckoutItemList.ViewHolder> {

    private final Context context;
    private final ArrayList<Product> arrayListData;

    public AdapterCheckoutItemList(Context context, ArrayList<Product> arrayListData) {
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
        final Product model = arrayListData.get(position);
        holder.textViewTitle.setText(model.getName());
        holder.textViewType.setText(model.getManufacturer());
        holder.textViewQuantity.setText(model.getQuantity());
        // A null or empty thumb leaves the recycled image view as it was.
        if (!TextUtils.isEmpty(model.getThumb())) {
            Picasso.get().load(model.getThumb()).into(holder.imageViewItem);
        }
        // Each option is appended as "name: value" plus two spaces, so Size=M and Color=Red give
        // "Size: M  Color: Red  " with trailing spaces.
        StringBuilder options = new StringBuilder();
        // getOption() must not return null; an empty list takes the hidden branch below.
        if (model.getOption().size() > 0) {
            holder.textViewProductOption.setVisibility(View.VISIBLE);
            for (Option option : model.getOption()) {
                options.append(option.getName()).append(": ").append(option.getValue()).append("  ");
            }
            holder.textViewProductOption.setText(options.toString());
        } else {
            // Hiding it on every bind stops a recycled row from showing the options of the product
            // it held before.
            holder.textViewProductOption.setVisibility(View.GONE);
        }
        holder.textViewPrice.setText(model.getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * Caches the cell's view lookups once per holder; textViewPriceOffer is never looked up, so it
     * stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewType, textViewTitle, textViewProductOption, textViewPrice, textViewQuantity, textViewPriceOffer;
        public ImageView imageViewItem;
        public RelativeLayout relativeLayoutProductItem, relativeLayoutProductTotals;

        public ViewHolder(View view) {
            super(view);
            textViewType = view.findViewById(R.id.textViewType);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewProductOption = view.findViewById(R.id.textViewProductOption);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewQuantity = view.findViewById(R.id.textViewQuantity);
            imageViewItem = view.findViewById(R.id.imageViewItem);
            relativeLayoutProductItem = view.findViewById(R.id.relativeLayoutProductItem);
            relativeLayoutProductTotals = view.findViewById(R.id.relativeLayoutProductTotals);
        }
    }
}
