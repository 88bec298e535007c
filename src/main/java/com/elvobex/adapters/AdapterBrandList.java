/*
 * Fills row_brand rows with each brand's name and logo, loaded by Picasso from the image URL, and
 * opens ActivityBrandDetails with the manufacturer id on a tap. Rows are recycled, so each bind
 * resets the logo before starting a new load.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityBrandDetails;
import com.elvobex.R;
import com.elvobex.models.BrandList.BrandList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the brand list page: logo and name. Tapping a row opens ActivityBrandDetails.
 */
public class AdapterBrandList extends RecyclerView.Adapter<AdapterBrandList.Holder> {

    Context context;
    ArrayList<BrandList> arrayList;

    public AdapterBrandList(Context context, ArrayList<BrandList> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_brand, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BrandList item = this.arrayList.get(position);
        // Html.fromHtml decodes entities such as &amp; in server-sent names.
        holder.textViewBrandName.setText(Html.fromHtml(item.getName()));
        // A recycled row keeps no logo from the brand it showed before.
        holder.imageViewBrand.setImageDrawable(null);
        // An empty or null URL skips Picasso and leaves the row blank after the reset above.
        if (!TextUtils.isEmpty(item.getImage())) {
            // Picasso loads asynchronously and binds the request to this ImageView, so a later
            // load into the same recycled view replaces the earlier one.
            Picasso.get().load(item.getImage()).into(holder.imageViewBrand);
        }
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityBrandDetails.class);
            // The brand screen reads "brandId" as a string.
            intent.putExtra("brandId", String.valueOf(item.getManufacturerId()));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (this.arrayList == null) ? 0 : this.arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewBrandName;
        ImageView imageViewBrand;

        public Holder(View itemView) {
            super(itemView);
            textViewBrandName = itemView.findViewById(R.id.textViewBrandName);
            imageViewBrand = itemView.findViewById(R.id.imageViewBrand);
        }
    }

}
