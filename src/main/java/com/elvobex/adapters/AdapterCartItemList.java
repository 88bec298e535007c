package com.elvobex.adapters;

import android.content.Context;

import com.elvobex.ActivityCartView;
import com.elvobex.models.CartView.Product;

import java.util.ArrayList;

/**
 * Cart rows of ActivityCartView: the rows of AdapterFragmentCartItemList, with the activity as
 * the screen. The context must be an ActivityCartView, which reloads the cart after a change
 * succeeds.
 */
public class AdapterCartItemList extends AdapterFragmentCartItemList {

    public AdapterCartItemList(Context context, ArrayList<Product> arrayListData){
        super(context, ((ActivityCartView)context).getSupportFragmentManager(), ((ActivityCartView)context)::getCart, arrayListData);
    }
}
