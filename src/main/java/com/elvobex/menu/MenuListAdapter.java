/*
 * Feeds a ListView with one row per Menu in the list given at construction. The ListView asks
 * getCount for the row total, then calls getView for each visible position, passing back a
 * scrolled-off row as convertView for reuse. getItem and getItemId map a position straight to the
 * list element and to its index.
 */
package com.elvobex.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvobex.R;

import java.util.ArrayList;

/**
 * Drawer rows for FragmentDrawer's ListView: an icon and a title per Menu. Clicks are handled by
 * the ListView's item click listener in FragmentDrawer.
 */
public class MenuListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Menu> arrayListData;

    public MenuListAdapter(Context context, ArrayList<Menu> arrayListData) {
        this.context = context;
        this.arrayListData = arrayListData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getView for a position.
        return arrayListData == null ? 0 : arrayListData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place and not the Menu behind
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView has none to reuse; attachToRoot is false
        // because the ListView adds the row to itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
        }
        // Both the title and the icon are set on every call, because a recycled row still shows
        // the previous entry's values.
        Menu menu = arrayListData.get(position);
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(menu.getText());
        ((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageDrawable(menu.getIcon());
        return convertView;
    }
}
