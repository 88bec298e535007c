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

import com.elvobex.adapters.AdapterSortByList;
import com.elvobex.models.Demo;
import com.elvobex.utility.FilterSession;
import com.elvobex.utility.Session;

import java.util.ArrayList;

/**
 * Lets the user pick one of four fixed sort options. The choice is written to the shared
 * FilterSession only when confirmed.
 */
public class ActivitySortBy extends AppCompatActivity {
    Context context;
    ArrayList<Demo> arrayListData;
    RecyclerView recyclerViewSortBy;
    RelativeLayout relativeLayoutResultBottom;
    Session session;
    /**
     * -1 means nothing is picked. Otherwise this is an index into arrayListData.
     */
    public int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_by);
        context = this;
        session = new Session(context);
        arrayListData = new ArrayList<>();
        // The saved index is read before the list is built. Its meaning depends on the order in
        // addStaticData.
        selectedPosition = FilterSession.getFilterSession().selectedSortByIndex;
        addStaticData();
        init();
        setMenu();
    }
    public void init() {
        recyclerViewSortBy = findViewById(R.id.recyclerViewSortBy);
        relativeLayoutResultBottom = findViewById(R.id.relativeLayoutResultBottom);
        recyclerViewSortBy.setLayoutManager(new LinearLayoutManager(context));
        AdapterSortByList adapterSortByList = new AdapterSortByList(context, arrayListData);
        recyclerViewSortBy.setAdapter(adapterSortByList);

        relativeLayoutResultBottom.setOnClickListener(view -> {
            // The confirm button does nothing until an option is selected. isDataChanged flags
            // that the sort choice changed.
            if (selectedPosition != -1) {
                FilterSession.getFilterSession().selectedSortBy = arrayListData.get(selectedPosition).getId();
                FilterSession.getFilterSession().selectedSortOrder = arrayListData.get(selectedPosition).getOrder();
                FilterSession.getFilterSession().selectedSortByIndex = selectedPosition;
                FilterSession.getFilterSession().isDataChanged = true;
                finish();
            }
        });
    }
    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.SORTING));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * The order here fixes the index stored in selectedSortByIndex. Reordering makes a saved index
     * point to a different option. Each entry pairs a field id ("price" or "name") with a
     * direction ("asc" or "desc").
     */
    public void addStaticData() {
        Demo demo1 = new Demo();
        demo1.setId("price");
        demo1.setOrder("desc");
        demo1.setTitle("Price From High to Low");
        arrayListData.add(demo1);

        Demo demo2 = new Demo();
        demo2.setTitle("Price From Low to High");
        demo2.setId("price");
        demo2.setOrder("asc");
        arrayListData.add(demo2);

        Demo demo3 = new Demo();
        demo3.setTitle("Name A to Z");
        demo3.setId("name");
        demo3.setOrder("asc");
        arrayListData.add(demo3);

        Demo demo4 = new Demo();
        demo4.setTitle("Name Z to A");
        demo4.setId("name");
        demo4.setOrder("desc");
        arrayListData.add(demo4);

    }
}
