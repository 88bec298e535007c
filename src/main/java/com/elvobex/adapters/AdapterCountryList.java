/*
 * Single-choice country list shared by ActivityAddNewAddress and ActivityRegister; status 1
 * targets the address activity and any other value targets the register activity. The context
 * passed in must be that activity, because each bind and click casts it. The selected row is not
 * stored in the adapter: binding compares each position with the activity's
 * selectedPositionCountry. A click writes position, name and id back to the activity, sets its
 * countryChange flag, updates its country text view, then redraws the whole list.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityAddNewAddress;
import com.elvobex.ActivityRegister;
import com.elvobex.R;
import com.elvobex.models.CountryList.Country;

import java.util.ArrayList;

public class AdapterCountryList extends RecyclerView.Adapter<AdapterCountryList.ViewHolder> {
    private final Context context;
    private final ArrayList<Country> arrayListData;
    /**
     * Chooses which activity type the context is cast to; only the value 1 means
     * ActivityAddNewAddress.
     */
    private final int status;

    public AdapterCountryList(Context context, ArrayList<Country> arrayListData, int status) {
        this.context = context;
        this.arrayListData = arrayListData;
        this.status = status;
    }

    @NonNull
    @Override
    public AdapterCountryList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sort_by_item, parent, false);
        return new AdapterCountryList.ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterCountryList.ViewHolder holder, final int position) {
        final Country model = arrayListData.get(position);
        holder.textViewTitle.setText(model.getName());
        if (status == 1) {
            // Selection is derived from the activity's field on each bind, so a recycled holder
            // never keeps a stale check.
            holder.imageViewCheckBox.setSelected(((ActivityAddNewAddress) context).selectedPositionCountry == position);
        } else {
            holder.imageViewCheckBox.setSelected(((ActivityRegister) context).selectedPositionCountry == position);
        }
        // The position captured here is the one from this bind, which stays right because the list
        // is only redrawn in full.
        holder.itemView.setOnClickListener(v -> {
            // The country id is stored with toString(), so getCountryId() must not be null on a
            // clicked row.
            if (status == 1) {
                ((ActivityAddNewAddress) context).countryChange = true;
                ((ActivityAddNewAddress) context).selectedPositionCountry = position;
                ((ActivityAddNewAddress) context).selectedCountryName = model.getName();
                ((ActivityAddNewAddress) context).selectedCountry = model.getCountryId().toString();
                ((ActivityAddNewAddress) context).textViewCountry.setText(model.getName());
            } else {
                ((ActivityRegister) context).countryChange = true;
                ((ActivityRegister) context).selectedPositionCountry = position;
                ((ActivityRegister) context).selectedCountryName = model.getName();
                ((ActivityRegister) context).selectedCountry = model.getCountryId().toString();
                ((ActivityRegister) context).textViewCountry.setText(model.getName());
            }
            // A full redraw is needed so the old row loses its check too; moving from row 2 to row
            // 5 must rebind both.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayListData == null ? 0 : arrayListData.size();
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
