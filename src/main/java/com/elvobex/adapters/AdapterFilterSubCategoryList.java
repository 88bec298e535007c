package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductList;
import com.elvobex.R;
import com.elvobex.models.HomePageData.CategoryHome;

import java.util.ArrayList;

/**
 * Adapter of subcategory names. The context must be an ActivityProductList, which receives the
 * tapped row.
 */
public class AdapterFilterSubCategoryList extends RecyclerView.Adapter<AdapterFilterSubCategoryList.ViewHolder> {

    private final Context context;
    private final ArrayList<CategoryHome> arrayListData;

    public AdapterFilterSubCategoryList(Context context, ArrayList<CategoryHome> arrayListData){
        this.context = context;
        this.arrayListData = arrayListData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_filter_sub_category_item, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryHome data =arrayListData.get(position);
        holder.textViewTitle.setText(data.getName());
        // The category id is passed as a string together with the name. Calling toString means a
        // row with a null category id throws when tapped.
        holder.itemView.setOnClickListener(view -> ((ActivityProductList) context).selectSubCategory(data.getCategoryId().toString(),data.getName()));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return  arrayListData==null ? 0 : arrayListData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
        }
    }

}
