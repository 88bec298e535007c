package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityFilterData;
import com.elvobex.R;
import com.elvobex.models.Productist.Filter;

import java.util.ArrayList;

/**
 * Adapter listing the values of one filter group. Each row shows the value's name and a checkbox
 * image whose selected state mirrors the filter's flag. The context must be an ActivityFilterData.
 */
public class AdapterFilterDataList extends RecyclerView.Adapter<AdapterFilterDataList.ViewHolder> {

    private final Context context;
    private final ArrayList<Filter> arrayListData;

    public AdapterFilterDataList(Context context, ArrayList<Filter> arrayListData){
        this.context = context;
        this.arrayListData = arrayListData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_filter_data_item, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Filter data =arrayListData.get(position);
        holder.textViewTitle.setText(data.getName());
        holder.imageViewCheckBox.setSelected(data.getSelected());
        // The activity changes the selection by position. The whole list is then redrawn so every
        // row, not just this one, shows whatever flags the activity changed.
        holder.itemView.setOnClickListener(view -> {
            ((ActivityFilterData) context).selectFilter(position);
            notifyDataSetChanged();
        });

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
        public ImageView imageViewCheckBox;
        public ImageView imageViewColor;

        public ViewHolder(View v) {
            super(v);

            textViewTitle = v.findViewById(R.id.textViewTitle);
            imageViewCheckBox = v.findViewById(R.id.imageViewCheckBox);
            imageViewColor = v.findViewById(R.id.imageViewColor);
        }
    }

}
