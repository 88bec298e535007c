/*
 * Shows a brand's latest products, each row with image, manufacturer, name and price. When the
 * product has a special price, the row shows that price as the main figure with the regular price
 * struck through beside it. Otherwise only the regular formatted price shows. Tapping a row opens
 * ActivityProductDetail for that product's id.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.BrandDetails.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterLatestBrandList extends RecyclerView.Adapter<AdapterLatestBrandList.ViewHolder> {
    Context context;
    ArrayList<Product> arrayListBrandLatest;

    public AdapterLatestBrandList(Context context, ArrayList<Product> arrayListBrandLatest) {
        this.context = context;
        this.arrayListBrandLatest = arrayListBrandLatest;

    }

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
    public AdapterLatestBrandList.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_new_product_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterLatestBrandList.ViewHolder viewHolder, int i) {
        Product data = arrayListBrandLatest.get(i);

        if (!TextUtils.isEmpty(data.getImage())) {
            Picasso.get().load(data.getImage()).into(viewHolder.imageViewItem);
        }

        viewHolder.textShopTitle.setText(data.getManufacturer());
        viewHolder.textViewTitle.setText(data.getName());
        // This raw price is always overwritten by one of the branches below, which both set
        // formatted text.
        viewHolder.textViewPrice.setText(data.getPrice());
        // A special counts as absent only when getSpecial() is exactly "BHD 0.000". Any other text
        // takes the offer branch and shows the formatted special price.
        if (!data.getSpecial().equals("BHD 0.000")) {
            viewHolder.textViewPrice.setText(data.getSpecialFormated());
            viewHolder.textViewPriceOffer.setText(data.getPriceFormated());
            viewHolder.textViewPriceOffer.setVisibility(View.VISIBLE);
            // The strike-through flag is OR'ed onto the current flags, and the else branch only
            // hides the view without clearing it. A recycled row therefore keeps the flag, but the
            // view is hidden whenever there is no offer.
            viewHolder.textViewPriceOffer.setPaintFlags(viewHolder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.textViewPrice.setText(data.getPriceFormated());
            viewHolder.textViewPriceOffer.setVisibility(View.GONE);
        }


        viewHolder.itemView.setOnClickListener(view -> {

            Intent intent = new Intent(context, ActivityProductDetail.class);
            // The id is stored as a String extra under the key product_id.
            intent.putExtra("product_id", data.getProductId().toString());
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return arrayListBrandLatest.size();
    }
}
