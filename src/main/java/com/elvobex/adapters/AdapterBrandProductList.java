/*
 * Binds each Datum of a brand's product list to a cell_new_product_list card with image,
 * manufacturer, name and price. The price area has two forms chosen per product by its special
 * value: the special price with the regular price struck through beside it, or just the regular
 * price. A tap passes the product id as a string extra to ActivityProductDetail.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.BrandProductList.Datum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Product cards of all of a brand's products. Tapping a card opens the product detail screen.
 */
public class AdapterBrandProductList extends RecyclerView.Adapter<AdapterBrandProductList.ViewHolder> {
    Context context;
    ArrayList<Datum> arrayListData;

    public AdapterBrandProductList(Context context, ArrayList<Datum> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    /**
     * Static, since it needs nothing from the adapter; it looks up the five card views once per
     * created view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewItem;
        TextView textShopTitle;
        TextView textViewTitle;
        TextView textViewPrice;
        TextView textViewPriceOffer;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            textShopTitle = itemView.findViewById(R.id.textShopTitle);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPrice = itemView.findViewById(R.id.textViewPrice);
            textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_new_product_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Datum data = arrayListData.get(i);

        // An empty or null image URL skips the Picasso load.
        if (!TextUtils.isEmpty(data.getImage())) {
            Picasso.get().load(data.getImage()).into(viewHolder.imageViewItem);
        }
        viewHolder.textShopTitle.setText(data.getManufacturer());
        // Html.fromHtml decodes entities such as &amp; in product names.
        viewHolder.textViewTitle.setText(Html.fromHtml(data.getName()));
        // As on the other product cards, a special of "BHD 0.000" means no offer; otherwise the
        // special is the price and the regular price is struck through beside it.
        if (!data.getSpecial().equals("BHD 0.000")) {
            // For example, a special of "BHD 1.500" puts the formatted special in the main price
            // line and the formatted regular price, struck through, in the offer line.
            viewHolder.textViewPrice.setText(data.getSpecialFormated());
            viewHolder.textViewPriceOffer.setVisibility(View.VISIBLE);
            viewHolder.textViewPriceOffer.setText(data.getPriceFormated());
            // The strike-through flag is OR'd into the existing paint flags, so the text's other
            // paint settings stay.
            viewHolder.textViewPriceOffer.setPaintFlags(viewHolder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.textViewPrice.setText(data.getPriceFormated());
            // Without an offer, only the regular price shows and the offer line is removed from
            // layout.
            viewHolder.textViewPriceOffer.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            // The detail screen reads "product_id" as a string.
            intent.putExtra("product_id", String.valueOf(data.getProductId()));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return arrayListData == null ? 0 : arrayListData.size();
    }
}
