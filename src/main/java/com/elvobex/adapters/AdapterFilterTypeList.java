/*
 * Lists filter groups as rows, each showing the group's name and the names of its selected
 * filters. Tapping a row opens ActivityFilterData with that group's id, name and filter list as
 * intent extras.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityFilterData;
import com.elvobex.R;
import com.elvobex.models.Productist.Filter;
import com.elvobex.models.Productist.FilterGroup;

import java.io.Serializable;
import java.util.ArrayList;

public class AdapterFilterTypeList extends RecyclerView.Adapter<AdapterFilterTypeList.ViewHolder> {

    private final Context context;
    private final ArrayList<FilterGroup> arrayListData;

    public AdapterFilterTypeList(Context context, ArrayList<FilterGroup> arrayListData){
        this.context = context;
        this.arrayListData = arrayListData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_filter_type_item, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FilterGroup data =arrayListData.get(position);

        holder.textViewTitle.setText(data.getName());

        // Joins the names of selected filters with commas and no spaces, in list order: selected
        // "Red" and "Blue" give "Red,Blue".
        String name="";
        for (Filter filter:data.getFilter()){
            if(filter.getSelected()){
                if(TextUtils.isEmpty(name)){
                    name=filter.getName();
                }
                else {
                    name=name+","+filter.getName();
                }
            }
        }
        // With nothing selected the subtitle reads "All " plus the group name, for example "All
        // Colour".
        if(TextUtils.isEmpty(name)){
            holder.textViewSubTitle.setText("All "+data.getName());
        }
        else {
            holder.textViewSubTitle.setText(name);
        }

        holder.itemView.setOnClickListener(view -> {
            Intent intent=new Intent(context, ActivityFilterData.class);
            intent.putExtra("FilterGroupId",data.getFilterGroupId());
            intent.putExtra("FilterDataName",data.getName());
            // The filter list is cast to Serializable to match putExtra; the cast throws at tap
            // time if getFilter returns a list type that is not Serializable.
            intent.putExtra("FilterData",(Serializable)data.getFilter());
            context.startActivity(intent);
        });

    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return  arrayListData==null ? 0 : arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public TextView textViewSubTitle;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewSubTitle = v.findViewById(R.id.textViewSubTitle);
        }
    }

}
