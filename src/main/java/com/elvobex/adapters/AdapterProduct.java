/*
 * Lists search results as single-line product names. Tapping a row opens ActivityProductDetail for
 * that product and passes its id as the String extra "product_id". The list is held as given, and
 * a null list is reported as zero rows.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.Search.Product;
import com.elvobex.utility.Session;

import java.util.ArrayList;

public class AdapterProduct extends RecyclerView.Adapter<AdapterProduct.Holder> {

    Context context;
    ArrayList<Product> arrayList;
    Session session;

    public AdapterProduct(Context context, ArrayList<Product> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        session = new Session(this.context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself. The parent
        // is still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_serach, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Product item = this.arrayList.get(position);
        holder.textViewSearchResults.setText(item.getName());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityProductDetail.class);
            // The id is sent as a String via toString(), so the detail screen has to read it with
            // getStringExtra. getProductId() must not be null here.
            intent.putExtra("product_id", item.getProductId().toString());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return (this.arrayList == null) ? 0 : this.arrayList.size();
    }

    /**
     * Holder is an inner class, so each holder keeps a reference to its adapter.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewSearchResults;

        public Holder(View itemView) {
            super(itemView);
            textViewSearchResults = itemView.findViewById(R.id.textViewSearchResults);
        }
    }

}
