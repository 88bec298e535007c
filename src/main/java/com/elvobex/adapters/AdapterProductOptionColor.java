/*
 * Lists a product option's values as selectable rows for ActivityProductDetail. The tapped index
 * is stored in selectedProductOption and the value id, parsed to int, in selectedOptionColor. When
 * the activity's productOptionName is not exactly "Color", each row also shows the value's price
 * excluding tax. A tap rebinds all rows, so only the row matching the stored index shows its
 * selector as selected.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.ProductDetails.OptionValue;

import java.util.ArrayList;

public class AdapterProductOptionColor extends RecyclerView.Adapter<AdapterProductOptionColor.Holder> {

	/**
	 * Last tapped position, -1 until the first tap. The highlight on bind is read from the
	 * activity's selectedProductOption instead.
	 */
	public int selectedItem = -1;
	Context context;
	ArrayList<OptionValue> arrayList;

	public AdapterProductOptionColor(Context context, ArrayList<OptionValue> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.cell_product_option, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {
		final OptionValue item = this.arrayList.get(position);

		holder.textViewOptionName.setText(item.getName());

		if(((ActivityProductDetail) context).productOptionName.equals("Color")) {
			 holder.textViewOptionPrice.setVisibility(View.GONE);
		} else {
			 holder.textViewOptionPrice.setVisibility(View.VISIBLE);
			 // Price text is set only in this branch. For "Color", the label is hidden and keeps
			 // whatever text it had.
			 holder.textViewOptionPrice.setText(item.getPriceExcludingTaxFormated());
		}

		// Compares by position, so the stored index matches the same value only while the list
		// order is unchanged.
		holder.imageViewOptionSelector.setSelected(((ActivityProductDetail) context).selectedProductOption == position);
		holder.itemView.setOnClickListener(view -> {
			 // Only two activity fields are written here; no other activity method is called.
			 // getProductOptionValueId must parse as an int, or the tap throws
			 // NumberFormatException.
			 selectedItem = position;
			 ((ActivityProductDetail) context).selectedOptionColor = Integer.parseInt(item.getProductOptionValueId());
			 ((ActivityProductDetail) context).selectedProductOption = position;
			 notifyDataSetChanged();
		});
	}

	@Override
	public int getItemCount() {
		return (this.arrayList == null) ? 0 : this.arrayList.size();
	}

	public class Holder extends RecyclerView.ViewHolder {
		ImageView imageViewOptionSelector;
		TextView textViewOptionName, textViewOptionPrice;

		public Holder(View itemView) {
			super(itemView);
			imageViewOptionSelector = itemView.findViewById(R.id.imageViewOptionSelector);
			textViewOptionName = itemView.findViewById(R.id.textViewOptionName);
			textViewOptionPrice = itemView.findViewById(R.id.textViewOptionPrice);
		}
	}
}
