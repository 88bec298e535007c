/*
 * Fills cell_serach rows with brand names from search results and opens the brand's details with
 * its manufacturer id on a tap. The list is read at bind time, so changes to it show after the
 * caller notifies the adapter.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityBrandDetails;
import com.elvobex.R;
import com.elvobex.models.Search.Brand;

import java.util.ArrayList;

/**
 * Brand rows of the search results, in the same cell as the product results. Tapping a row opens
 * ActivityBrandDetails.
 */
public class AdapterBrand extends RecyclerView.Adapter<AdapterBrand.Holder> {

    Context context;
    ArrayList<Brand> arrayList;

    public AdapterBrand(Context context, ArrayList<Brand> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_serach, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Brand item = this.arrayList.get(position);
        // Html.fromHtml decodes entities such as &amp; in server-sent names before display.
        holder.textViewSearchResults.setText(Html.fromHtml(item.getName()));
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
        TextView textViewSearchResults;

        public Holder(View itemView) {
            super(itemView);
            textViewSearchResults = itemView.findViewById(R.id.textViewSearchResults);
        }
    }

}
