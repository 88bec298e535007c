/*
 * Lists coupons for FragmentCouponList, each with its code, discount, end date and the names of
 * eligible categories. A percentage coupon shows its discount as a whole number with a percent
 * sign, and any other type shows the discount text as given. A long press copies the code to the
 * clipboard and shows the fragment's copy banner, hidden again after 2 seconds. The adapter reads
 * and writes the fragment's own views, so the fragment must be attached to an activity while rows
 * are created or long-pressed.
 */
package com.elvobex.adapters;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.R;
import com.elvobex.fragments.FragmentCouponList;
import com.elvobex.models.CouponList.Category;
import com.elvobex.models.CouponList.Coupon;

import java.util.ArrayList;

public class AdapterCouponList extends RecyclerView.Adapter<AdapterCouponList.ViewHolder> {

    FragmentCouponList fragment;
    ArrayList<Coupon> arrayData;
    /**
     * Holds the code of the last long-pressed coupon; one field is shared by all rows.
     */
    String code;

    public AdapterCouponList(FragmentCouponList fragment, ArrayList<Coupon> arrayData) {
        this.fragment = fragment;
        this.arrayData = arrayData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the fragment's context, which is null once the fragment is detached.
        View cell = LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.cell_coupon, parent, false);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Coupon model = arrayData.get(position);
        holder.textViewCode.setText(model.getCode());
        // getType() must not be null; only the exact value "P" takes the percentage branch.
        if (model.getType().equals("P")) {
            // The value is truncated, not rounded: "10.0000" shows "10%" and "12.75" shows "12%";
            // non-numeric text throws NumberFormatException.
            holder.textViewPer.setText(Double.valueOf(model.getDiscount()).intValue() + "%");
        } else {
            holder.textViewPer.setText(model.getDiscount());
        }
        holder.textViewValidDate.setText(model.getDateEnd());
        if (model.getCategories().size() > 0) {
            holder.textViewSimple.setVisibility(View.VISIBLE);
            String categories = "";
            // Each name is followed by a newline, so Shoes and Bags give "Shoes\nBags\n" with a
            // trailing line break.
            for (Category category : model.getCategories()) {
                categories = categories + category.getName() + "\n";
            }
            // The underline flag is ORed onto the existing flags, so other paint settings are kept
            // and repeated binds do no harm.
            holder.textViewCategories.setPaintFlags(holder.textViewCategories.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.textViewCategories.setText(categories);
        } else {
            // Hiding the label and clearing the text keeps a recycled row from showing another
            // coupon's categories.
            holder.textViewSimple.setVisibility(View.GONE);
            holder.textViewCategories.setText("");
        }
        holder.relativeLayoutCouponCell.setOnLongClickListener(v -> {
            code = model.getCode();
            // getActivity() returns null if the fragment is detached, which would throw here.
            ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(code);
            fragment.relativeLayoutCopyCoupon.setVisibility(View.VISIBLE);
            fragment.textViewCode.setText(code);
            // Each long press posts its own hide after 2000 ms and none are cancelled, so a second
            // press within that time can see the banner vanish early.
            new Handler().postDelayed(() -> fragment.relativeLayoutCopyCoupon.setVisibility(View.GONE), 2000);
            // Returning false leaves the long click unconsumed, so the view may still run its
            // other long-press handling.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayData == null ? 0 : arrayData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCategories, textViewValidDate, textViewPer, textViewCode, textViewSimple;
        RelativeLayout relativeLayoutCouponCell;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewCategories = itemView.findViewById(R.id.textViewCategories);
            textViewValidDate = itemView.findViewById(R.id.textViewValidDate);
            textViewPer = itemView.findViewById(R.id.textViewPer);
            textViewCode = itemView.findViewById(R.id.textViewCode);
            textViewSimple = itemView.findViewById(R.id.textViewSimple);

            relativeLayoutCouponCell = itemView.findViewById(R.id.relativeLayoutCouponCell);
        }
    }
}
