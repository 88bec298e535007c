/*
 * Shows a fixed list of four sort options and, when the bottom button is pressed, stores the
 * chosen one in the shared FilterSession and closes. The chosen index starts from the one stored
 * earlier, and the adapter works on the same list that addStaticData fills, so stored indices and
 * list order must agree.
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

import com.elvobex.adapters.AdapterSortByList;
import com.elvobex.models.SortOption;
import com.elvobex.utility.FilterSession;
import com.elvobex.utility.Session;

import java.util.ArrayList;

public class ActivitySortBy extends AppCompatActivity {
    Context context;
    ArrayList<SortOption> arrayListData;
    RecyclerView recyclerViewSortBy;
    RelativeLayout relativeLayoutResultBottom;
    Session session;
    /**
     * Index into arrayListData, where -1 means no option is chosen and the apply button then does
     * nothing. It is public, so code outside this class can write it.
     */
    public int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_by);
        context = this;
        session = new Session(context);
        arrayListData = new ArrayList<>();
        selectedPosition = FilterSession.getFilterSession().selectedSortByIndex;
        // The options must be added before init() builds the adapter on this same list.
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
            if (selectedPosition != -1) {
                // Stores the field name, the direction and the index together; for index 2 that is
                // "name", "asc" and 2. isDataChanged is set so that code reading FilterSession can
                // see the sort changed.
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
     * Order matters, because selectedSortByIndex refers to positions in this list: 0 is price
     * descending, 1 price ascending, 2 name ascending and 3 name descending.
     */
    public void addStaticData() {
        SortOption sortOption1 = new SortOption();
        sortOption1.setId("price");
        sortOption1.setOrder("desc");
        sortOption1.setTitle("Price From High to Low");
        arrayListData.add(sortOption1);

        SortOption sortOption2 = new SortOption();
        sortOption2.setTitle("Price From Low to High");
        sortOption2.setId("price");
        sortOption2.setOrder("asc");
        arrayListData.add(sortOption2);

        SortOption sortOption3 = new SortOption();
        sortOption3.setTitle("Name A to Z");
        sortOption3.setId("name");
        sortOption3.setOrder("asc");
        arrayListData.add(sortOption3);

        SortOption sortOption4 = new SortOption();
        sortOption4.setTitle("Name Z to A");
        sortOption4.setId("name");
        sortOption4.setOrder("desc");
        arrayListData.add(sortOption4);

    }
}
