/*
 * Renders sort options as a single-choice checklist. The selection lives in
 * ActivitySortBy.selectedPosition, so the context must be that activity. Each bind checks the row
 * whose position equals that field; a tap writes the tapped position and rebinds all rows so the
 * check moves.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivitySortBy;
import com.elvobex.R;
import com.elvobex.models.SortOption;

import java.util.ArrayList;

public class AdapterSortByList extends RecyclerView.Adapter<AdapterSortByList.ViewHolder> {
    private final ArrayList<SortOption> arrayListData;
    private final Context context;

    public AdapterSortByList(Context context, ArrayList<SortOption> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public AdapterSortByList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sort_by_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterSortByList.ViewHolder holder, final int position) {
        final SortOption sortOption = arrayListData.get(position);
        holder.textViewTitle.setText(sortOption.getTitle());
        // The selection is stored as a list index, not as the option itself. A value such as -1,
        // or one past the end, leaves every row unchecked.
        holder.imageViewCheckBox.setSelected(((ActivitySortBy) context).selectedPosition == position);
        holder.itemView.setOnClickListener(view -> {
            ((ActivitySortBy) context).selectedPosition = position;
            // The full rebind is what unchecks the previously chosen row.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (arrayListData == null) ? 0 : arrayListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ImageView imageViewCheckBox;

        public ViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            imageViewCheckBox = view.findViewById(R.id.imageViewCheckBox);
        }
    }
}
