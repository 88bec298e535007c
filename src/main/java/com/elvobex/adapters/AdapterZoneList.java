/*
 * Renders state or zone names as a single-choice list for either the add-address screen or the
 * registration screen, chosen by status. Both hosts expose fields with the same names but are
 * separate classes, so every access casts the context according to status. A tap stores the row
 * index, zone name and zone id in the host, writes the name into the host's zone label, and
 * rebinds all rows to move the check mark.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityAddNewAddress;
import com.elvobex.ActivityRegister;
import com.elvobex.R;
import com.elvobex.models.ZoneList.Zone;

import java.util.ArrayList;

public class AdapterZoneList extends RecyclerView.Adapter<AdapterZoneList.ViewHolder> {
    private final ArrayList<Zone> arrayListData;
    // 1 when used from ActivityAddNewAddress, otherwise ActivityRegister
    private final int status;
    private final Context context;


    /**
     * status must match the host: any value other than 1 casts to ActivityRegister, so a
     * mismatched context throws ClassCastException on bind.
     */
    public AdapterZoneList(Context context, ArrayList<Zone> arrayListData, int status) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.status = status;
    }

    @Override
    public AdapterZoneList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the sort-by cell layout, which supplies the title and check box views.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sort_by_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterZoneList.ViewHolder holder, final int position) {
        final Zone zone = arrayListData.get(position);
        holder.textViewTitle.setText(zone.getName());

        // As with sorting, the check follows the index stored in the host, so the list order must
        // stay the same while a selection is held.
        if (status == 1)
            holder.imageViewCheckBox.setSelected(((ActivityAddNewAddress) context).selectedPositionZone == position);
        else
            holder.imageViewCheckBox.setSelected(((ActivityRegister) context).selectedPositionZone == position);

        // The host's label is updated at tap time, so the screen shows the choice without waiting
        // for the rebind.
        holder.itemView.setOnClickListener(view -> {
            if (status == 1) {
                ((ActivityAddNewAddress) context).selectedPositionZone = position;
                ((ActivityAddNewAddress) context).selectedStateName = zone.getName();
                ((ActivityAddNewAddress) context).selectedState = zone.getZoneId();
                ((ActivityAddNewAddress) context).textViewZone.setText(zone.getName());
            } else {
                ((ActivityRegister) context).selectedPositionZone = position;
                ((ActivityRegister) context).selectedStateName = zone.getName();
                ((ActivityRegister) context).selectedState = zone.getZoneId();
                ((ActivityRegister) context).textViewZone.setText(zone.getName());
            }
            // Rebinding every row clears the check on the previously selected zone.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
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
