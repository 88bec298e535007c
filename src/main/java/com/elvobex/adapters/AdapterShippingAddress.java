/*
 * Lists saved shipping addresses as single-select cards, showing each address's title and country.
 * Each bind compares the host activity's selectedAddress with the row's address id. A tap on an
 * unselected row records that address in the host and rebinds every row, so the previously chosen
 * card turns off.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityDeliveryOptionAddress;
import com.elvobex.R;
import com.elvobex.models.ShippingAddress.Address;
import com.elvobex.utility.Session;

import java.util.ArrayList;

/**
 * The context must be ActivityDeliveryOptionAddress. The chosen address id and object are stored
 * in its selectedAddress and chosenAddress fields.
 */
public class AdapterShippingAddress extends RecyclerView.Adapter<AdapterShippingAddress.ViewHolder> {
    Context context;
    ArrayList<Address> addressList;
    Session session;

    public AdapterShippingAddress(Context context, ArrayList<Address> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    @Override
    public AdapterShippingAddress.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_shipping_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterShippingAddress.ViewHolder holder, final int position) {
        final Address address = addressList.get(position);
        holder.textViewHome.setText(address.getAddressTitle());
        holder.textViewAddressOne.setText(address.getCountry());
        // TextUtils.equals is null-tolerant. While nothing is chosen (null), no row with a real id
        // is selected, but two null ids compare equal.
        holder.layout.setSelected(TextUtils.equals(((ActivityDeliveryOptionAddress) context).selectedAddress, address.getAddressId()));

        // select this address for delivery
        holder.itemView.setOnClickListener(view -> {
            // Tapping the already selected card does nothing, so a selection can be moved but not
            // cleared.
            if (!holder.layout.isSelected()) {
                // Set right away for immediate feedback; the rebind below then applies the same
                // state to every row.
                holder.layout.setSelected(true);
                ((ActivityDeliveryOptionAddress) context).selectedAddress = address.getAddressId();
                ((ActivityDeliveryOptionAddress) context).chosenAddress = address;
                Log.e("Address", ((ActivityDeliveryOptionAddress) context).selectedAddress);
                // Without a full rebind, the card that was selected before would keep its selected
                // state.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (addressList == null) ? 0 : addressList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewHome, textViewAddressOne;
        RelativeLayout relativeLayoutAddNewAddress, layout;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewHome = itemView.findViewById(R.id.textViewHome);
            textViewAddressOne = itemView.findViewById(R.id.textViewAddressOne);
            relativeLayoutAddNewAddress = itemView.findViewById(R.id.relativeLayoutAddNewAddress);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
