package com.elvobex.adapters;

import android.content.Context;

import com.elvobex.models.CartView.Total;

import java.util.ArrayList;

/**
 * Cart totals rows, shown exactly as the checkout totals: title and amount pairs, with coupon
 * lines in their own colour.
 */
public class AdapterCartItemSubTotalList extends AdapterCheckoutSubTotalList {

    public AdapterCartItemSubTotalList(Context context, ArrayList<Total> arrayListData) {
        super(context, arrayListData);
    }
}
