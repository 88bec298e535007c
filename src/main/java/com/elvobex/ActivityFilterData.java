/*
 * Lists the filters of one group, found by matching "FilterGroupId" against ActivityFilter's
 * static group list, with the "FilterDataName" extra as the title. The local list holds the same
 * Filter objects as that group, so toggling a filter through selectFilter changes the parent's
 * data even if the user leaves with the back button. The result button sets the group's filter
 * list to this list and closes. ActivityFilter must have filled its static list before this screen
 * opens.
 */
package com.elvobex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterFilterDataList;
import com.elvobex.models.Productist.Filter;
import com.elvobex.models.Productist.FilterGroup;
import com.elvobex.utility.Session;

import java.util.ArrayList;

public class ActivityFilterData extends AppCompatActivity {
    RecyclerView recyclerViewFilterData;
    AdapterFilterDataList adapterFilterDataList;
    RelativeLayout relativeLayoutResultBottom;
    ArrayList<Filter> arrayListFilter;
    Context context;
    Session session;
    String name = "",id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data);

        context = this;
        session = new Session(context);

        init();

        name = getIntent().getStringExtra("FilterDataName");
        id = getIntent().getStringExtra("FilterGroupId");
        // With no group id, no adapter is attached and the screen shows an empty list.
        if(!TextUtils.isEmpty(id)){
            for (FilterGroup objFilterGroup: ActivityFilter.arrayListFilterGroup) {
                if(objFilterGroup.getFilterGroupId().equals(id)){
                    // addAll copies references, not objects, so later toggles act on the group's
                    // own filters. If more than one group had this id, their filters would be
                    // merged into one list.
                    arrayListFilter.addAll(objFilterGroup.getFilter());
                }
            }
            adapterFilterDataList = new AdapterFilterDataList(context,arrayListFilter);
            recyclerViewFilterData.setAdapter(adapterFilterDataList);
        }
        setMenu();
    }

    public void setMenu(){
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewMenu = findViewById(R.id.imageViewMenu);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewTitle.setText(name);
        textViewClear.setVisibility(View.GONE);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(view -> finish());
        textViewClear.setOnClickListener(view -> allClear());
    }

    public void init(){
        relativeLayoutResultBottom = findViewById(R.id.relativeLayoutResultBottom);
        recyclerViewFilterData = findViewById(R.id.recyclerViewFilterData);
        recyclerViewFilterData.setLayoutManager(new LinearLayoutManager(context));
        arrayListFilter = new ArrayList<>();
        // Replaces the matching group's filter list with this screen's list. Because it holds the
        // same objects, the selected flags already match, and ActivityFilter shows them after its
        // onResume redraw.
        relativeLayoutResultBottom.setOnClickListener(view -> {
            for (FilterGroup objFilterGroup: ActivityFilter.arrayListFilterGroup) {
                if(objFilterGroup.getFilterGroupId().equals(id)){
                    objFilterGroup.setFilter(arrayListFilter);
                }
            }
            finish();
        });
    }
    public void allClear(){

    }
    /**
     * Flips one filter's selected flag, so false becomes true and true becomes false. pos must be
     * a valid index into arrayListFilter.
     */
    public void selectFilter(int pos){
        arrayListFilter.get(pos).setSelected(!arrayListFilter.get(pos).getSelected());
    }
}
