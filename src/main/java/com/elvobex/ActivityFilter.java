/*
 * Shows the filter groups passed in the intent under "FilterGroup" and marks each filter whose id
 * is already in the FilterSession singleton's selectedFilters. The user then applies or clears.
 * Applying rebuilds selectedFilters from the selected flags. Clearing resets the filters and the
 * sort fields. Both set isDataChanged and close the screen. The group list is kept in a public
 * static field so ActivityFilterData can read a group and replace its filters, and onResume
 * redraws the list when the user comes back from there.
 */
package com.elvobex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterFilterTypeList;
import com.elvobex.models.Productist.Filter;
import com.elvobex.models.Productist.FilterGroup;
import com.elvobex.utility.FilterSession;
import com.elvobex.utility.Session;

import java.util.ArrayList;

public class ActivityFilter extends AppCompatActivity {
    public static ArrayList<FilterGroup> arrayListFilterGroup;
    Context context;
    RecyclerView recyclerViewFilterType;
    AdapterFilterTypeList adapterFilterTypeList;
    RelativeLayout relativeLayoutMainFilter,relativeLayoutResultBottom,relativeLayoutNoFilterFound;
    TextView textViewClear;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        context = this;
        session = new Session(context);
        init();
        setMenu();
        // init has already stored an empty list here, and this line replaces it with the caller's
        // list. The caller must pass the "FilterGroup" extra for the loop below to run.
        arrayListFilterGroup = (ArrayList<FilterGroup>) getIntent().getSerializableExtra("FilterGroup");
        for (FilterGroup objFilterGroup : arrayListFilterGroup) {
            for (Filter objFilter : objFilterGroup.getFilter()) {
                // This only switches flags on, so a filter that arrives already selected stays
                // selected even if its id is missing from the session.
                if (FilterSession.getFilterSession().selectedFilters.contains(objFilter.getFilterId())) {
                    objFilter.setSelected(true);
                }
            }
        }
        adapterFilterTypeList = new AdapterFilterTypeList(context, arrayListFilterGroup);
        recyclerViewFilterType.setAdapter(adapterFilterTypeList);
        // An empty group list shows the "no filter" layout and hides the list, the clear action
        // and the apply button.
        if(arrayListFilterGroup.size() > 0){
            relativeLayoutNoFilterFound.setVisibility(View.GONE);
            relativeLayoutMainFilter.setVisibility(View.VISIBLE);
            textViewClear.setVisibility(View.VISIBLE);
            relativeLayoutResultBottom.setVisibility(View.VISIBLE);
        }else{
            relativeLayoutNoFilterFound.setVisibility(View.VISIBLE);
            relativeLayoutMainFilter.setVisibility(View.GONE);
            textViewClear.setVisibility(View.GONE);
            relativeLayoutResultBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row when the user returns from ActivityFilterData, which changes the same
        // Filter objects and can replace a group's filter list.
        adapterFilterTypeList.notifyDataSetChanged();
    }

    public void setMenu(){
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        ImageView imageViewMenu = findViewById(R.id.imageViewMenu);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.FILTER));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(view -> finish());
        // Clears both the filter selection and the sort fields, and marks the data as changed so
        // whatever reads isDataChanged can act on the reset.
        textViewClear.setOnClickListener(view -> {
            FilterSession.getFilterSession().resetFilter();
            FilterSession.getFilterSession().isDataChanged = true;
            FilterSession.getFilterSession().selectedSortBy = "";
            FilterSession.getFilterSession().selectedSortOrder = "";
            finish();
        });
    }
    public void init(){
        relativeLayoutResultBottom = findViewById(R.id.relativeLayoutResultBottom);
        relativeLayoutNoFilterFound = findViewById(R.id.relativeLayoutNoFilterFound);
        relativeLayoutMainFilter = findViewById(R.id.relativeLayoutMainFilter);
        textViewClear = findViewById(R.id.textViewClear);
        recyclerViewFilterType = findViewById(R.id.recyclerViewFilterType);
        recyclerViewFilterType.setLayoutManager(new LinearLayoutManager(context));
        // Rebuilds the selection from scratch, in group order. For example, group A with f1
        // selected and f2 not, and group B with f3 selected, gives selectedFilters [id of f1, id
        // of f3]. The list is cleared first, so filters the user deselected are dropped.
        relativeLayoutResultBottom.setOnClickListener(view -> {
            FilterSession.getFilterSession().selectedFilters.clear();
            for (FilterGroup objFilterGroup: arrayListFilterGroup) {
                for (Filter objFilter: objFilterGroup.getFilter()) {
                    if(objFilter.getSelected()){
                        FilterSession.getFilterSession().selectedFilters.add(objFilter.getFilterId());
                    }
                }
            }
            FilterSession.getFilterSession().isDataChanged = true;
            finish();
        });

        // Placeholder value. onCreate overwrites it with the intent's list right after init
        // returns.
        arrayListFilterGroup = new ArrayList<>();
    }
    /**
     * Resets only the filter selection. Unlike the clear button, it leaves isDataChanged, the sort
     * fields and this screen alone.
     */
    public void allClear(){
        FilterSession.getFilterSession().resetFilter();
    }
}
