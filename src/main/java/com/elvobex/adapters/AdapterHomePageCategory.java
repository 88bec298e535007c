/*
 * Lists home page categories, each row showing the category name with HTML rendered and an
 * optional image. Tapping a row opens ActivityProductList with the category id and raw name, plus
 * a flag when the category has child categories.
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

import com.elvobex.ActivityProductList;
import com.elvobex.R;
import com.elvobex.models.HomePageData.CategoryHome;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterHomePageCategory extends RecyclerView.Adapter<AdapterHomePageCategory.Holder> {
    Context context;
    private final ArrayList<CategoryHome> arrayListData;


    public AdapterHomePageCategory(Context context, ArrayList<CategoryHome> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }


    @Override
    public AdapterHomePageCategory.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_home_page_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        CategoryHome data = arrayListData.get(position);

        // Html.fromHtml turns a name like "Men &amp; Women" into "Men & Women" on screen, but the
        // raw string is what goes into the intent extra below.
        holder.textViewCategoryName.setText(Html.fromHtml(data.getName()));
        if (!TextUtils.isEmpty(data.getImage())) {
            Picasso.get().load(data.getImage()).into(holder.imageViewCategory);
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityProductList.class);
            intent.putExtra("selectedId", data.getCategoryId());
            // hasSubCategory is only put when the category has children, so for a leaf category
            // the extra is absent. getCategories() must not be null here.
            if (data.getCategories().size() > 0)
                intent.putExtra("hasSubCategory", true);
            intent.putExtra("category_name", data.getName());
            context.startActivity(intent);
        });


    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It only caches
     * the name and image views.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView textViewCategoryName;
        ImageView imageViewCategory;


        public Holder(View itemView) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
            imageViewCategory = itemView.findViewById(R.id.imageViewCategory);

        }

    }

}
