/*
 * Fills product cells with a name, manufacturer, image, price and wishlist mark, and opens
 * ActivityProductDetail with the product id when a cell is tapped. The price layout depends on the
 * special-price string: any value other than "BHD 0.000" is treated as an offer. An offer is shown
 * as the main price, with the regular price struck through beside it. On every bind, the wishlist
 * given at construction is scanned for a matching product id. Changes to that list therefore show
 * only after rows are rebound.
 */
package com.elvobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.ActivityProductDetail;
import com.elvobex.R;
import com.elvobex.models.Productist.Datum;
import com.elvobex.models.WishList.WishListData;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProductList extends RecyclerView.Adapter<AdapterProductList.ViewHolder> {

	private final Context context;
	private final ArrayList<Datum> arrayListData;

	ProgressBar progress;
	DialogueProgress progressDialog;
	public Boolean isProccess = false;
	/**
	 * Scratch flag for the wishlist scan. It is reset at the start of each bind, so it only
	 * reflects the row bound most recently.
	 */
	public Boolean found = false; //WISHLIST
	int selectedProductId = 0;
	Session session;
	ArrayList<WishListData> arrayListWishlist;

	public AdapterProductList(Context context, ArrayList<Datum> arrayListData, ArrayList<WishListData> arrayListWishlist) {
		this.context = context;
		this.arrayListData = arrayListData;
		this.arrayListWishlist = arrayListWishlist;
		session = new Session(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_product_list, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final Datum item = this.arrayListData.get(position);

		// Html.fromHtml decodes markup and entities in the name; for example, "&amp;" is displayed
		// as "&".
		holder.textViewTitle.setText(Html.fromHtml(item.getName()));
		holder.textShopTitle.setText(item.getManufacturer());

		//LOAD PHOTOS CELL IMAGE
		if (!TextUtils.isEmpty(item.getImage())) {
			Picasso.get().load(item.getImage()).into(holder.imageViewItem);
		}

		// The offer test is an exact string match. A special of "BHD 0.000" means no offer. A
		// special of "BHD 4.500" shows that amount as the price and the regular price struck
		// through. getSpecial() must not be null.
		if (!item.getSpecial().equals("BHD 0.000")) {
			holder.textViewPrice.setText(item.getSpecialFormated());
			holder.textViewPriceOffer.setText(item.getPriceFormated());
			// A recycled cell may have hidden it for a product without an offer.
			holder.textViewPriceOffer.setVisibility(View.VISIBLE);
			// The strike-through bit is ORed in, so the view's other paint flags are kept.
			holder.textViewPriceOffer.setPaintFlags( holder.textViewPriceOffer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.textViewPrice.setText(item.getPriceFormated());
			// GONE removes the struck price from layout, not just from view, so the cell has no
			// gap for it.
			holder.textViewPriceOffer.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(view -> {
			Intent intent = new Intent(context, ActivityProductDetail.class);
			intent.putExtra("product_id", item.getProductId().toString());
			context.startActivity(intent);
		});

		this.found = false;
		// Wishlist ids are strings, so the numeric product id is turned into its decimal string
		// first; for example, 42 matches "42" but not "042". The list must not be null. An empty
		// list leaves the mark cleared. The scan stops at the first match.
		for(WishListData wishListItem : this.arrayListWishlist) {
			 if(wishListItem.getProductId().equals(String.valueOf(item.getProductId()))) {
				  found = true;
				  break;
			 }
		}

		// Both branches set the selected state, so a recycled cell never keeps the previous
		// product's wishlist mark.
		if(found) {
			 holder.imageViewWishList.setSelected(true);
		} else { holder.imageViewWishList.setSelected(false); }
	}

	@Override
	public int getItemCount() {
		return (this.arrayListData == null) ? 0 : this.arrayListData.size();
	}

	/**
	 * Looks up each view once per inflated cell, and every later bind reuses those references.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView textViewTitle, textViewPriceOffer, textViewPrice, textViewOutOfStock, textShopTitle;
		public ImageView imageViewItem;
		ImageView imageViewWishList;
		RelativeLayout relativeLayoutAddToCart, relativeOutOfStock;

		public ViewHolder(View itemView) {
			super(itemView);
			textViewTitle = itemView.findViewById(R.id.textViewTitle);
			textViewPriceOffer = itemView.findViewById(R.id.textViewPriceOffer);
			textViewPrice = itemView.findViewById(R.id.textViewPrice);
			imageViewItem = itemView.findViewById(R.id.imageViewItem);
			imageViewWishList = itemView.findViewById(R.id.imageViewWishList);
			textViewOutOfStock = itemView.findViewById(R.id.textViewOutOfStock);
			textShopTitle = itemView.findViewById(R.id.textShopTitle);
			relativeLayoutAddToCart = itemView.findViewById(R.id.relativeLayoutAddToCart);
			relativeOutOfStock = itemView.findViewById(R.id.relativeOutOfStock);
		}
	}
}
