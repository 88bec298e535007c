/*
 * Binds each AddressList to a cell_shipping_address row showing its title and a comma-joined
 * address line. Which row is chosen is not kept in the adapter but in the hosting
 * ActivityAddressList's selectedAddressPosition, which the click handler writes and every bind
 * reads. The context must therefore be that activity whenever isForCheckout is true. Outside
 * checkout, a tap hands the whole address to ActivityAddNewAddress as an extra.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityAddNewAddress;
import com.elvobex.ActivityAddressList;
import com.elvobex.R;
import com.elvobex.models.AddressList.AddressList;

import java.util.ArrayList;

/**
 * Saved address rows of ActivityAddressList. A tap opens the address for editing; for checkout it
 * instead selects the row, by position, in the activity's selectedAddressPosition field.
 */
public class AdapterAddress extends RecyclerView.Adapter<AdapterAddress.ViewHolder> {
    Context context;
    ArrayList<AddressList> addressList;
    /**
     * Decides both whether rows can show as selected and what a tap does.
     */
    Boolean isForCheckout;

    public AdapterAddress(Context context, ArrayList<AddressList> addressList, Boolean isForCheckout) {
        this.context = context;
        this.addressList = addressList;
        this.isForCheckout = isForCheckout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_shipping_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AddressList address = addressList.get(position);
        holder.textViewHome.setText(address.getAddressTitle());
        // Flat, building, road, block and area, skipping the empty ones.
        String line = "";
        // For example, flat "12", an empty building, road "Main" and nothing else give "12, Main";
        // a null part is also skipped by TextUtils.isEmpty.
        for (String part : new String[]{address.getFlat(), address.getBuilding(), address.getRoad(), address.getBlock(), address.getArea()}) {
            if (!TextUtils.isEmpty(part)) {
                line = line.isEmpty() ? part : line + ", " + part;
            }
        }
        holder.textViewAddressOne.setText(line);
        // The && short-circuits, so the cast to ActivityAddressList happens only in checkout mode.
        holder.layout.setSelected(isForCheckout && ((ActivityAddressList) context).selectedAddressPosition == position);

        holder.itemView.setOnClickListener(view -> {
            if (isForCheckout) {
                ((ActivityAddressList) context).selectedAddressPosition = holder.getAdapterPosition();
                // All rows rebind so the previously selected address loses its highlight.
                notifyDataSetChanged();
            } else {
                Intent intent = new Intent(context, ActivityAddNewAddress.class);
                intent.putExtra("isForUpdate", true);
                // Passing the model object as an extra requires AddressList to be Parcelable or
                // Serializable.
                intent.putExtra("selectedAddress", address);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (addressList == null) ? 0 : addressList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewHome, textViewAddressOne;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewHome = itemView.findViewById(R.id.textViewHome);
            textViewAddressOne = itemView.findViewById(R.id.textViewAddressOne);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
