package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvobex.fragments.FragmentBrandList;
import com.elvobex.fragments.FragmentCartView;
import com.elvobex.fragments.FragmentCouponList;
import com.elvobex.fragments.FragmentGiftVoucher;
import com.elvobex.fragments.FragmentLoginOptions;
import com.elvobex.fragments.FragmentMyAccount;
import com.elvobex.fragments.FragmentOrderList;
import com.elvobex.fragments.FragmentSearch;
import com.elvobex.fragments.FragmentSetting;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.menu.FragmentDashboard;
import com.pranavgoswami.imageslider.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2-14: browsing the store, the product page, wishlist, notify me and share. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    static String screen(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows all the texts. */
    static void waitForTexts(Activity activity, String... texts) {
        try {
            AppRun.waitFor(() -> { for (String t : texts) if (!screen(activity).contains(t)) return false; return true; });
        } catch (AssertionError e) {
            throw new AssertionError("missing one of " + String.join(", ", texts) + " in:\n" + screen(activity));
        }
    }

    /** The row at pos of a list, scrolled into view and laid out. */
    static View row(RecyclerView list, int pos) {
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The slide at pos of a slider, swiped to. */
    static View slide(SliderLayout slider, int pos) {
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        AppRun.waitFor(() -> pager.getAdapter().getCount() > pos);
        pager.setCurrentItem(pos, false);
        View[] shown = new View[1];
        AppRun.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) shown[0] = page;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Starts the screen that from started last, keeping its controller to pause and resume it. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** What each row of a list shows, top to bottom. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(AppStart.texts(row(list, i)));
        return out;
    }

    /** Waits until the rows show these product names, in this order. */
    static void waitForNames(RecyclerView list, String... names) {
        List<String> want = Arrays.asList(names);
        List<String> seen = new ArrayList<>();
        try {
            AppRun.waitFor(() -> {
                seen.clear();
                for (String r : rows(list)) seen.add(r.split("\n")[1]);
                return seen.equals(want);
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected " + want + " but saw " + seen);
        }
    }

    /** Opens the first category tile (Electronics) and its "View all" row. */
    static ActivityController<ActivityProductList> allElectronics() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        ActivityController<ActivityProductList> list = open(dashboard, ActivityProductList.class);
        list.get().findViewById(R.id.relativeLayoutViewAll).performClick();
        waitForNames(list.get().findViewById(R.id.recyclerViewProductList), ELECTRONICS);
        return list;
    }

    static final String[] ELECTRONICS = {"Aurora X1 Smartphone", "Aurora X1 Lite", "Everpeak 14 Laptop",
            "Everpeak 16 Pro Laptop", "Falcon Studio Headphones", "Falcon Buds", "Gulfwave Mini Speaker"};

    // ---- job 2: home ----
    @Test
    public void homeTilesAndBannersOpenTheirPages() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        ActivityProductList electronics = AppRun.follow(dashboard, ActivityProductList.class);
        waitForTexts(electronics, "Electronics", "Phones", "Laptops", "Audio");

        SliderLayout slider = dashboard.findViewById(R.id.sliderLayout);
        slide(slider, 0).performClick();
        ActivityProductList phones = AppRun.follow(dashboard, ActivityProductList.class);
        waitForTexts(phones, "Electronics", "Phones", "Aurora X1 Smartphone", "Aurora X1 Lite");
        assertFalse(screen(phones).contains("Everpeak 14 Laptop"));

        slide(slider, 1).performClick();
        ActivityProductList eyewear = AppRun.follow(dashboard, ActivityProductList.class);
        waitForTexts(eyewear, "Eyewear", "Iris Aviator Sunglasses");

        slide(slider, 2).performClick();
        ActivityProductDetail shoes = AppRun.follow(dashboard, ActivityProductDetail.class);
        waitForTexts(shoes, "Kestrel Running Shoes");
    }

    // ---- job 3: drawer ----
    static final Class<?>[] GUEST_ROWS = {FragmentDashboard.class, FragmentSearch.class, FragmentBrandList.class,
            FragmentCartView.class, FragmentLoginOptions.class, FragmentLoginOptions.class, FragmentGiftVoucher.class,
            FragmentCouponList.class, FragmentSetting.class, FragmentLoginOptions.class};

    /** Taps drawer row pos and returns the section it put on screen. */
    static Fragment drawerRow(ActivityDashboard dashboard, int pos, int text) {
        ListView menu = dashboard.findViewById(R.id.nav_view);
        AppRun.waitFor(() -> menu.getAdapter().getCount() == 10);
        View row = menu.getAdapter().getView(pos, null, menu);
        assertEquals(dashboard.getString(text), ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        ActivityDashboard.openDrawer();
        menu.performItemClick(row, pos, pos);
        Fragment[] shown = new Fragment[1];
        AppRun.waitFor(() -> (shown[0] = dashboard.getSupportFragmentManager().findFragmentById(R.id.container)) != before
                && shown[0].isResumed());
        return shown[0];
    }

    @Test
    public void drawerRowsOpenTheirSectionsForGuestAndCustomer() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        int[] texts = {R.string.home, R.string.shopNow, R.string.ourBrands, R.string.myBasket, R.string.my_Account,
                R.string.myOrdersC, R.string.giftVoucher, R.string.codeOffers, R.string.settings, R.string.login};
        for (int i = 9; i >= 0; i--) assertEquals("row " + i, GUEST_ROWS[i], drawerRow(dashboard, i, texts[i]).getClass());

        AppRun.login("demo@example.com", "secret123");
        dashboard = AppRun.start();
        texts[9] = R.string.logout;
        Class<?>[] rows = GUEST_ROWS.clone();
        rows[4] = FragmentMyAccount.class;
        rows[5] = FragmentOrderList.class;
        rows[9] = FragmentDashboard.class;
        for (int i = 0; i < 10; i++) assertEquals("row " + i, rows[i], drawerRow(dashboard, i, texts[i]).getClass());
        ActivityDashboard loggedOut = dashboard;
        AppRun.waitFor(() -> !new com.elvobex.utility.Session(loggedOut).isLogin());
        drawerRow(dashboard, 9, R.string.login);
    }

    // ---- job 4: category products ----
    @Test
    public void categoryListsItsSubcategoriesAndAllCategories() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        ActivityProductList list = AppRun.follow(dashboard, ActivityProductList.class);
        RecyclerView subcategories = list.findViewById(R.id.recyclerViewSubCategory);
        row(subcategories, 1).performClick();
        waitForTexts(list, "Laptops", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop");
        assertFalse(screen(list).contains("Falcon Buds"));

        list.findViewById(R.id.relativeLayoutCategoryHeader).performClick();
        list.findViewById(R.id.relativeLayoutViewAll).performClick();
        waitForNames(list.findViewById(R.id.recyclerViewProductList), ELECTRONICS);
        waitForTexts(list, "All categories");
    }

    // ---- job 5: filter ----
    @Test
    public void filterValuesNarrowTheListAndClearResetsIt() throws Exception {
        ActivityController<ActivityProductList> list = allElectronics();
        RecyclerView products = list.get().findViewById(R.id.recyclerViewProductList);
        list.get().findViewById(R.id.relativeLayoutFilter).performClick();
        list.pause();
        ActivityController<ActivityFilter> filter = open(list.get(), ActivityFilter.class);
        RecyclerView groups = filter.get().findViewById(R.id.recyclerViewFilterType);
        assertEquals("Colour\nAll Colour\n", AppStart.texts(row(groups, 0)));
        row(groups, 0).performClick();
        filter.pause();
        ActivityFilterData values = AppRun.follow(filter.get(), ActivityFilterData.class);
        RecyclerView colours = values.findViewById(R.id.recyclerViewFilterData);
        assertEquals(Arrays.asList("Black\n", "White\n", "Blue\n"), rows(colours));
        row(colours, 1).performClick();
        values.findViewById(R.id.relativeLayoutResultBottom).performClick();
        assertTrue(values.isFinishing());
        filter.resume();
        assertEquals("Colour\nWhite\n", AppStart.texts(row(groups, 0)));
        filter.get().findViewById(R.id.relativeLayoutResultBottom).performClick();
        assertTrue(filter.get().isFinishing());
        list.resume();
        waitForNames(products, "Aurora X1 Smartphone", "Falcon Studio Headphones", "Falcon Buds");
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.filterSelected).getVisibility());

        list.get().findViewById(R.id.relativeLayoutFilter).performClick();
        list.pause();
        filter = open(list.get(), ActivityFilter.class);
        assertEquals("Colour\nWhite\n", AppStart.texts(row(filter.get().findViewById(R.id.recyclerViewFilterType), 0)));
        filter.get().findViewById(R.id.textViewClear).performClick();
        list.resume();
        waitForNames(products, ELECTRONICS);
        assertEquals(View.GONE, list.get().findViewById(R.id.filterSelected).getVisibility());
    }

    // ---- job 6: sort ----
    @Test
    public void eachSortOrderReloadsTheList() throws Exception {
        ActivityController<ActivityProductList> list = allElectronics();
        RecyclerView products = list.get().findViewById(R.id.recyclerViewProductList);
        String[][] orders = {
                {"Everpeak 16 Pro Laptop", "Everpeak 14 Laptop", "Aurora X1 Smartphone", "Aurora X1 Lite",
                        "Falcon Studio Headphones", "Gulfwave Mini Speaker", "Falcon Buds"},
                {"Falcon Buds", "Gulfwave Mini Speaker", "Falcon Studio Headphones", "Aurora X1 Lite",
                        "Aurora X1 Smartphone", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop"},
                {"Aurora X1 Lite", "Aurora X1 Smartphone", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop",
                        "Falcon Buds", "Falcon Studio Headphones", "Gulfwave Mini Speaker"},
                {"Gulfwave Mini Speaker", "Falcon Studio Headphones", "Falcon Buds", "Everpeak 16 Pro Laptop",
                        "Everpeak 14 Laptop", "Aurora X1 Smartphone", "Aurora X1 Lite"}};
        for (int i = 0; i < 4; i++) {
            list.get().findViewById(R.id.relativeLayoutSort).performClick();
            list.pause();
            ActivitySortBy sort = AppRun.follow(list.get(), ActivitySortBy.class);
            row(sort.findViewById(R.id.recyclerViewSortBy), i).performClick();
            sort.findViewById(R.id.relativeLayoutResultBottom).performClick();
            list.resume();
            waitForNames(products, orders[i]);
            for (String r : rows(products)) {
                if (r.contains("Everpeak 16 Pro")) assertTrue(r, r.contains("BHD 599.000\nBHD 640.000"));
                if (r.contains("Aurora X1 Smartphone")) assertTrue(r, r.contains("BHD 169.000\nBHD 189.000"));
            }
        }
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.sortSelected).getVisibility());

        // another category starts unsorted
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 1).performClick();
        ActivityProductList fashion = AppRun.follow(dashboard, ActivityProductList.class);
        fashion.findViewById(R.id.relativeLayoutViewAll).performClick();
        waitForNames(fashion.findViewById(R.id.recyclerViewProductList), "Dunes Linen Shirt", "Dunes Chino Trousers",
                "Juniper Summer Dress", "Juniper Silk Scarf", "Kestrel Running Shoes", "Kestrel Leather Sandals");
        assertEquals(View.GONE, fashion.findViewById(R.id.sortSelected).getVisibility());
    }
}
