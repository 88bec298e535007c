/*
 * Lists shop categories in row_shop_list rows by name. A tap starts ActivityProductList with the
 * category id, the raw name, and a hasSubCategory flag when the category has child categories.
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

import com.elvobex.ActivityProductList;
import com.elvobex.R;
import com.elvobex.models.Categories.Category;

import java.util.ArrayList;

/**
 * Shop category rows. Tapping a row opens the product list for that category.
 */
public class AdapterShopList extends RecyclerView.Adapter<AdapterShopList.Holder> {
    Context context;
    /**
     * Final reference to the caller's list; the rows follow its contents whenever the adapter is
     * notified.
     */
    private final ArrayList<Category> arrayListData;

    public AdapterShopList(Context context, ArrayList<Category> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_shop_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        Category data = arrayListData.get(position);
        // Names may carry HTML entities from the server.
        holder.textViewCategoryName.setText(Html.fromHtml(data.getName()));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductList.class);
            // ActivityProductList reads selectedId with getIntExtra.
            intent.putExtra("selectedId", (int) data.getCategoryId());
            // The extra is only put when there are child categories, so otherwise the receiving
            // screen gets its default value.
            if (data.getCategories().size() > 0)
                intent.putExtra("hasSubCategory", true);
            // The name goes unchanged, with any HTML entities still encoded, since only the row's
            // display text was decoded.
            intent.putExtra("category_name", data.getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;

        public Holder(View itemView) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
        }
    }
}
