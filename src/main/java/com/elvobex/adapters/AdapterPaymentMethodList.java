/*
 * Shows the checkout payment choices as rows with a title, an icon and a selection mark. The
 * selected row index is kept in the hosting ActivityCheckout's selectedPaymentOption, not in the
 * adapter. Binding reads that field to set each row's mark. A tap writes the tapped position back
 * and rebinds every row, so only the row at the stored index shows the mark. Rows whose item has a
 * code get a bundled icon chosen by that code. Rows without a code show the item's text and the
 * card icon.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityCheckout;
import com.elvobex.R;
import com.elvobex.models.PaymentMethods.PaymentMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPaymentMethodList extends RecyclerView.Adapter<AdapterPaymentMethodList.ViewHolder> {

		private final Context context;
		private final ArrayList<PaymentMethod> arrayListData;

		/**
		 * context must be an ActivityCheckout, because every bind and tap casts it to reach
		 * selectedPaymentOption.
		 */
		public AdapterPaymentMethodList(Context context, ArrayList<PaymentMethod> arrayListData) {
			 this.context = context;
			 this.arrayListData = arrayListData;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			 View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_payment_method_item, parent, false);
			 return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			 final PaymentMethod item = this.arrayListData.get(position);

			 holder.textViewTitle.setText(item.getTitle());
			 Picasso.get().load(item.getIcon()).into(holder.imageViewPaymentIcon);

			 // Selection is matched by list position, so the stored index points at the same
			 // payment method only while the list order stays the same.
			 if(((ActivityCheckout) context).selectedPaymentOption == position) {
				  ((ActivityCheckout) context).selectedPaymentOption = position;
				  holder.imageViewCheckBoxPayment.setSelected(true);
			 } else {
				  holder.imageViewCheckBoxPayment.setSelected(false);
			 }

			 //IF ACTUAL PAYMENT ITEM DATA EXISTS
			 if(item.getCode() != null) {
				  Picasso.get().load(item.getIcon()).into(holder.imageViewPaymentIcon);
				  holder.textViewTitle.setText(item.getTitle());

				  // Any code other than "benefit" and "credimax", including "cod", falls through
				  // to the cash drawable.
				  switch (item.getCode()){
						case "benefit":
							 holder.imageViewPaymentIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.benefit_logo));
							 break;
						case "credimax":
							 // LayoutParams sizes are in pixels, so the card icon is set to 180 by
							 // 80 px whatever the screen density.
							 holder.imageViewPaymentIcon.getLayoutParams().width = 180;
							 holder.imageViewPaymentIcon.getLayoutParams().height = 80;
							 holder.imageViewPaymentIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.debit_card));
							 break;
						case "cod":
						default:
							 holder.imageViewPaymentIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cash));
							 break;
				  }
			 } else {
				 //WHEN NOT SHOWING PAYMENT OPTIONS FROM SERVER
				 holder.textViewTitle.setText(item.getText());
				 holder.imageViewPaymentIcon.getLayoutParams().width = 180;
				 holder.imageViewPaymentIcon.getLayoutParams().height = 80;
				 holder.imageViewPaymentIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.debit_card));
			 }
			 // Cancels any Picasso load still pending for this view, so a late network image does
			 // not replace the bundled drawable set above.
			 Picasso.get().cancelRequest(holder.imageViewPaymentIcon);

			 // position is captured when the row is bound. notifyDataSetChanged rebinds all rows,
			 // which clears the old mark and sets the new one.
			 holder.itemView.setOnClickListener(view -> {
				  ((ActivityCheckout) context).selectedPaymentOption = position;
				  notifyDataSetChanged();
			 });
		}

		@Override
		public int getItemCount() {
			 // A null list is reported as zero rows, so no bind ever reads it.
			 return (this.arrayListData == null) ? 0 : this.arrayListData.size();
		}

		public static class ViewHolder extends RecyclerView.ViewHolder {
			 public TextView textViewTitle;
			 public ImageView imageViewCheckBoxPayment, imageViewPaymentIcon;

			 public ViewHolder(View itemView) {
				  super(itemView);
				  textViewTitle = itemView.findViewById(R.id.textViewTitle);
				  imageViewCheckBoxPayment = itemView.findViewById(R.id.imageViewCheckBoxPayment);
				  imageViewPaymentIcon = itemView.findViewById(R.id.imageViewPaymentIcon);
			 }
		}
}
