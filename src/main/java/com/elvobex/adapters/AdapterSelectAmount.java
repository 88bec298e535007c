/*
 * Shows gift voucher amounts as a single-choice list, reusing the payment-method cell with its
 * icon hidden. The selection lives in the static fields ActivityGiftVoucherForm.selectedAmount
 * (index) and selectedText (label). Each bind reads the index from there, and a tap writes both
 * fields and rebinds every row so that only the tapped row shows as checked.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityGiftVoucherForm;
import com.elvobex.R;
import com.elvobex.menu.Menu;

import java.util.ArrayList;

public class AdapterSelectAmount extends RecyclerView.Adapter<AdapterSelectAmount.ViewHolder> {
    /**
     * Starts at -1 (no row checked), but every bind overwrites it with the static index, so it is
     * only a local copy.
     */
    int selectedIndex = -1;
    private final ArrayList<Menu> arrayListData;
    private final Context context;

    public AdapterSelectAmount(Context context, ArrayList<Menu> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public AdapterSelectAmount.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_payment_method_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Menu amount = arrayListData.get(position);
        holder.textViewTitle.setText(amount.getText());
        holder.imageViewPaymentIcon.setVisibility(View.GONE);
        // Reading the static on each bind means a selection made or restored by the form shows on
        // the next rebind.
        selectedIndex = ActivityGiftVoucherForm.selectedAmount;
        holder.imageViewCheckBoxPayment.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(view -> {
            selectedIndex = position;
            // notifyDataSetChanged only schedules the rebind for the next layout pass, which runs
            // after the static fields below are assigned. Each row therefore reads the new index.
            notifyDataSetChanged();
            ActivityGiftVoucherForm.selectedText = amount.getText();
            ActivityGiftVoucherForm.selectedAmount = position;
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (arrayListData == null) ? 0 : arrayListData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPaymentIcon, imageViewCheckBoxPayment;
        TextView textViewTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewCheckBoxPayment = itemView.findViewById(R.id.imageViewCheckBoxPayment);
            imageViewPaymentIcon = itemView.findViewById(R.id.imageViewPaymentIcon);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }
    }

}
