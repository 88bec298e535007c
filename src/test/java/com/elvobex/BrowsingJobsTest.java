/*
 * Drives the app end to end under Robolectric against the local store server, screen by screen. It
 * covers the home slider and tiles, the drawer for a guest and a customer, category, filter and
 * sort lists, product and brand search, and the product page with its options and cart. It also
 * covers the wishlist, notify-me and share. Helpers read screens as text: row and slide bring an
 * item into view, and read and rows collect each row's text by scrolling. waitForTexts,
 * waitForNames and waitForBadge poll through AppRun.waitFor, which advances the main looper, until
 * the expected state shows or ten seconds pass.
 */
package com.elvobex;

import static com.elvobex.AppRun.open;
import static com.elvobex.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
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
import com.google.android.material.textfield.TextInputLayout;
import com.pranavgoswami.imageslider.SliderLayout;

import ru.nikartm.support.ImageBadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2-14: browsing the store, the product page, wishlist, notify me and share. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    static String screen(Activity activity) {
        // The whole window's visible text, one line per non-empty TextView, so contains checks
        // match a text wherever it sits on screen.
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows all the texts. */
    static void waitForTexts(Activity activity, String... texts) {
        try {
            // The screen text is rebuilt on every poll, because server replies are applied while
            // the looper runs between polls.
            AppRun.waitFor(() -> { for (String t : texts) if (!screen(activity).contains(t)) return false; return true; });
        } catch (AssertionError e) {
            // The bare timeout is replaced by one naming the expected texts and dumping what the
            // screen showed instead.
            throw new AssertionError("missing one of " + String.join(", ", texts) + " in:\n" + screen(activity));
        }
    }

    /** The row at pos of a list, scrolled into view and laid out. */
    static View row(RecyclerView list, int pos) {
        // The adapter must already hold pos before it is scrolled to; lists fill from server
        // replies, so they may still be empty here.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        // scrollToPosition only requests a layout; the holder for pos exists once the looper has
        // run a layout pass, hence the second wait.
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The slide at pos of a slider, swiped to. */
    static View slide(SliderLayout slider, int pos) {
        // The slider's first child is taken to be its ViewPager; the cast throws if it is anything
        // else.
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        AppRun.waitFor(() -> pager.getAdapter().getCount() > pos);
        // A one-element array lets the polling lambda hand the found page out, since a lambda can
        // only capture effectively final locals.
        View[] shown = new View[1];
        AppRun.waitFor(() -> {
            // Auto-cycling may move on while the looper runs: swipe back until pos shows.
            if (pager.getCurrentItem() != pos) {
                pager.setCurrentItem(pos, false);
                return false;
            }
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Pages sit at pos * width; a smooth scroll still on its way has another scrollX.
                if (page.getWidth() > 0 && page.getLeft() == pos * pager.getWidth() && page.getLeft() == pager.getScrollX()) shown[0] = page;
            }
            return shown[0] != null;
        });
        // Clicking this page clicks what the user would see at pos; for example, pos 2 on a 480 px
        // wide pager needs a page whose left and the pager's scrollX are both 960.
        return shown[0];
    }

    /** What each row of a list shows, top to bottom. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // out is filled across polls: read returns false after scrolling towards a row it could
        // not find, and the next poll continues from out.size().
        AppRun.waitFor(() -> read(list, out));
        return out;
    }

    /** Reads on what the rows show into out; false while the next row is still to be scrolled into view. */
    static boolean read(RecyclerView list, List<String> out) {
        // A list with no adapter counts as empty, so read returns true at once with out emptied.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // If the list now has fewer items than were already read, the earlier reads are dropped
        // and reading starts over from row 0.
        if (out.size() > count) out.clear();
        while (out.size() < count) {
            // Rows are read in order; the next row to read is out.size(), so with three rows read
            // the holder for position 3 is looked up.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(out.size());
            if (holder == null) {
                // An off-screen row has no holder; scrolling to it and returning false lets
                // waitFor run a layout before the next try.
                list.scrollToPosition(out.size());
                return false;
            }
            out.add(AppStart.texts(holder.itemView));
        }
        return true;
    }

    /** Waits until the rows show these product names, in this order. */
    static void waitForNames(RecyclerView list, String... names) {
        // read keeps row texts across polls, while seen holds the names last compared, so the
        // failure message can show them.
        List<String> want = Arrays.asList(names), seen = new ArrayList<>(), read = new ArrayList<>();
        try {
            AppRun.waitFor(() -> {
                if (!read(list, read)) return false;
                seen.clear();
                // Only each row's second text line is compared; a row reading "A\nFalcon
                // Buds\nB\n" counts as Falcon Buds.
                for (String r : read) seen.add(r.split("\n")[1]);
                if (seen.equals(want)) return true;
                // A mismatch clears read, so the next poll reads every row again and picks up a
                // reload that changed rows already read.
                read.clear();
                return false;
            });
        } catch (AssertionError e) {
            // Reports the last names seen rather than the bare timeout.
            throw new AssertionError("expected " + want + " but saw " + seen);
        }
    }

    /** Opens the first category tile (Electronics) and its "View all" row. */
    static ActivityController<ActivityProductList> allElectronics() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        // open keeps the controller so callers can pause and resume the list around the filter and
        // sort screens.
        ActivityController<ActivityProductList> list = open(dashboard, ActivityProductList.class);
        // View all lists every product of the category; waiting for all seven names means callers
        // start filtering or sorting from a fully loaded list.
        list.get().findViewById(R.id.relativeLayoutViewAll).performClick();
        waitForNames(list.get().findViewById(R.id.recyclerViewProductList), ELECTRONICS);
        return list;
    }

    /**
     * The Electronics products in the order the list shows them before any sort or filter; the
     * filter and sort tests compare against this order.
     */
    static final String[] ELECTRONICS = {"Aurora X1 Smartphone", "Aurora X1 Lite", "Everpeak 14 Laptop",
            "Everpeak 16 Pro Laptop", "Falcon Studio Headphones", "Falcon Buds", "Gulfwave Mini Speaker"};

    // ---- job 2: home ----
    @Test
    public void homeTilesAndBannersOpenTheirPages() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        // The first category tile opens its product list, which shows the category name and its
        // subcategory names.
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        ActivityProductList electronics = AppRun.follow(dashboard, ActivityProductList.class);
        waitForTexts(electronics, "Electronics", "Phones", "Laptops", "Audio");

        // Each banner opens a different kind of page: slide 0 opens a product list narrowed to
        // phones, slide 1 another category, and slide 2 a product page.
        SliderLayout slider = dashboard.findViewById(R.id.sliderLayout);
        slide(slider, 0).performClick();
        ActivityProductList phones = AppRun.follow(dashboard, ActivityProductList.class);
        waitForTexts(phones, "Electronics", "Phones", "Aurora X1 Smartphone", "Aurora X1 Lite");
        // The Phones banner's list must leave out the rest of Electronics, so a laptop on screen
        // means the list was not narrowed.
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
        // The drawer holds ten rows once loaded; reading a row earlier could give a view from a
        // menu not yet filled.
        AppRun.waitFor(() -> menu.getAdapter().getCount() == 10);
        // A fresh row view is built from the adapter, both to read its title and to pass to
        // performItemClick as the clicked view.
        View row = menu.getAdapter().getView(pos, null, menu);
        // The title check pins each index to its label, so a reordered menu fails here rather than
        // at the fragment class check.
        assertEquals(dashboard.getString(text), ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        // The section shown before the tap lets the wait tell a newly shown fragment from the old
        // one.
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        ActivityDashboard.openDrawer();
        menu.performItemClick(row, pos, pos);
        Fragment[] shown = new Fragment[1];
        // The wait needs a different fragment that is also resumed, so its view exists when
        // callers use getView() on it.
        AppRun.waitFor(() -> (shown[0] = dashboard.getSupportFragmentManager().findFragmentById(R.id.container)) != before
                && shown[0].isResumed());
        return shown[0];
    }

    @Test
    public void drawerRowsOpenTheirSectionsForGuestAndCustomer() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        int[] texts = {R.string.home, R.string.shopNow, R.string.ourBrands, R.string.myBasket, R.string.my_Account,
                R.string.myOrdersC, R.string.giftVoucher, R.string.codeOffers, R.string.settings, R.string.login};
        // As a guest, My account, My orders and the last row all open the login options section.
        for (int i = 0; i < 10; i++) assertEquals("row " + i, GUEST_ROWS[i], drawerRow(dashboard, i, texts[i]).getClass());

        // Logging in and starting the app again builds a dashboard whose drawer has the customer
        // rows.
        AppRun.login("demo@example.com", "secret123");
        dashboard = AppRun.start();
        // For a customer, the last row reads logout and returns to the home section, while rows 4
        // and 5 open the account and the order list.
        texts[9] = R.string.logout;
        Class<?>[] rows = GUEST_ROWS.clone();
        rows[4] = FragmentMyAccount.class;
        rows[5] = FragmentOrderList.class;
        rows[9] = FragmentDashboard.class;
        for (int i = 0; i < 10; i++) assertEquals("row " + i, rows[i], drawerRow(dashboard, i, texts[i]).getClass());
        // After that logout, the last row reads login again and leads back to the login options.
        assertEquals(FragmentLoginOptions.class, drawerRow(dashboard, 9, R.string.login).getClass());
    }

    // ---- job 4: category products ----
    @Test
    public void categoryListsItsSubcategoriesAndAllCategories() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        row(dashboard.findViewById(R.id.recyclerViewCategories), 0).performClick();
        ActivityProductList list = AppRun.follow(dashboard, ActivityProductList.class);
        RecyclerView subcategories = list.findViewById(R.id.recyclerViewSubCategory);
        // Subcategory row 1 is Laptops; choosing it narrows the products, so Falcon Buds, a
        // product outside it, must be gone from the screen.
        row(subcategories, 1).performClick();
        waitForTexts(list, "Laptops", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop");
        assertFalse(screen(list).contains("Falcon Buds"));

        // The header and then View all go back to the whole category, shown under an All
        // categories label.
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
        // Pausing the list by hand and resuming it later reproduces leaving it for the filter
        // screens and coming back, which Robolectric does not do when another activity is built.
        list.pause();
        ActivityController<ActivityFilter> filter = open(list.get(), ActivityFilter.class);
        RecyclerView groups = filter.get().findViewById(R.id.recyclerViewFilterType);
        // A group row shows its name and the value chosen for it, All Colour while none is chosen.
        assertEquals("Colour\nAll Colour\n", AppStart.texts(row(groups, 0)));
        row(groups, 0).performClick();
        filter.pause();
        ActivityFilterData values = AppRun.follow(filter.get(), ActivityFilterData.class);
        RecyclerView colours = values.findViewById(R.id.recyclerViewFilterData);
        // Each colour row reads as its name with a trailing newline, in the order the server gives
        // them.
        assertEquals(Arrays.asList("Black\n", "White\n", "Blue\n"), rows(colours));
        row(colours, 1).performClick();
        values.findViewById(R.id.relativeLayoutResultBottom).performClick();
        // Applying a value finishes the value screen; once resumed, the filter screen must show
        // White as the Colour choice.
        assertTrue(values.isFinishing());
        filter.resume();
        assertEquals("Colour\nWhite\n", AppStart.texts(row(groups, 0)));
        filter.get().findViewById(R.id.relativeLayoutResultBottom).performClick();
        assertTrue(filter.get().isFinishing());
        list.resume();
        // With White applied, only these three products remain, still in the order of the
        // unfiltered list.
        waitForNames(products, "Aurora X1 Smartphone", "Falcon Studio Headphones", "Falcon Buds");
        // filterSelected marks that a filter is active on the list; Clear must hide it again
        // below.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.filterSelected).getVisibility());

        list.get().findViewById(R.id.relativeLayoutFilter).performClick();
        list.pause();
        filter = open(list.get(), ActivityFilter.class);
        // Reopening the filter screen still shows White, so the choice outlives the screen it was
        // made on.
        assertEquals("Colour\nWhite\n", AppStart.texts(row(filter.get().findViewById(R.id.recyclerViewFilterType), 0)));
        // Clear is tapped without the apply button; resuming the list must then bring back all
        // seven products.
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
        // Expected orders for sort rows 0 to 3, where row i gives orders[i]. Rows 0 and 1 are
        // mirror orders, as are rows 2 and 3, which run by name A to Z and Z to A. In row 0 the
        // 599.000 laptop comes before the 169.000 phone.
        String[][] orders = {
                {"Everpeak 16 Pro Laptop", "Everpeak 14 Laptop", "Aurora X1 Smartphone", "Aurora X1 Lite",
                        "Falcon Studio Headphones", "Gulfwave Mini Speaker", "Falcon Buds"},
                {"Falcon Buds", "Gulfwave Mini Speaker", "Falcon Studio Headphones", "Aurora X1 Lite",
                        "Aurora X1 Smartphone", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop"},
                {"Aurora X1 Lite", "Aurora X1 Smartphone", "Everpeak 14 Laptop", "Everpeak 16 Pro Laptop",
                        "Falcon Buds", "Falcon Studio Headphones", "Gulfwave Mini Speaker"},
                {"Gulfwave Mini Speaker", "Falcon Studio Headphones", "Falcon Buds", "Everpeak 16 Pro Laptop",
                        "Everpeak 14 Laptop", "Aurora X1 Smartphone", "Aurora X1 Lite"}};
        // Each pass opens the sort screen afresh, picks row i and applies it, so every order is
        // checked starting from the one before it.
        for (int i = 0; i < 4; i++) {
            list.get().findViewById(R.id.relativeLayoutSort).performClick();
            list.pause();
            ActivitySortBy sort = AppRun.follow(list.get(), ActivitySortBy.class);
            row(sort.findViewById(R.id.recyclerViewSortBy), i).performClick();
            sort.findViewById(R.id.relativeLayoutResultBottom).performClick();
            list.resume();
            waitForNames(products, orders[i]);
            // In every order, a product's row keeps its lower price line before its higher one;
            // for example, Everpeak 16 Pro reads BHD 599.000 then BHD 640.000.
            for (String r : rows(products)) {
                if (r.contains("Everpeak 16 Pro")) assertTrue(r, r.contains("BHD 599.000\nBHD 640.000"));
                if (r.contains("Aurora X1 Smartphone")) assertTrue(r, r.contains("BHD 169.000\nBHD 189.000"));
            }
        }
        // sortSelected marks that a sort is active on this list.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.sortSelected).getVisibility());

        // another category starts unsorted
        ActivityDashboard dashboard = AppRun.start();
        // Tile 1 opens another category; the Electronics sort must not carry over, so its products
        // come in their plain order with no sort marked.
        row(dashboard.findViewById(R.id.recyclerViewCategories), 1).performClick();
        ActivityProductList fashion = AppRun.follow(dashboard, ActivityProductList.class);
        fashion.findViewById(R.id.relativeLayoutViewAll).performClick();
        waitForNames(fashion.findViewById(R.id.recyclerViewProductList), "Dunes Linen Shirt", "Dunes Chino Trousers",
                "Juniper Summer Dress", "Juniper Silk Scarf", "Kestrel Running Shoes", "Kestrel Leather Sandals");
        assertEquals(View.GONE, fashion.findViewById(R.id.sortSelected).getVisibility());
        fashion.findViewById(R.id.relativeLayoutSort).performClick();
        RecyclerView sorts = AppRun.follow(fashion, ActivitySortBy.class).findViewById(R.id.recyclerViewSortBy);
        // On a list never sorted, none of the four sort rows shows its check mark selected.
        for (int i = 0; i < 4; i++) assertFalse("row " + i, row(sorts, i).findViewById(R.id.imageViewCheckBox).isSelected());
    }

    /** Types text into a field one character at a time, as a keyboard does. */
    static void type(EditText field, String text) {
        // append changes the text once per character, so text watchers see two letters and then
        // three, as they would from a keyboard, rather than the whole term in one change.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    // ---- job 7: shop now / search ----
    @Test
    public void searchListsCategoriesAndFindsBrandsAndProductsFromThreeLetters() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        // Drawer row 1 puts the search section on screen; its view holds the category list, the
        // search field and both result lists.
        View search = drawerRow(dashboard, 1, R.string.shopNow).getView();
        RecyclerView categories = search.findViewById(R.id.recyclerViewSearchCategory);
        // Category row 3 is Eyewear; tapping it opens that category's product list with its
        // subcategories.
        assertEquals("Eyewear\n", AppStart.texts(row(categories, 3)));
        row(categories, 3).performClick();
        waitForTexts(AppRun.follow(dashboard, ActivityProductList.class), "Eyewear", "Sunglasses", "Contact Lenses");

        EditText field = search.findViewById(R.id.editTextSearch);
        RecyclerView brands = search.findViewById(R.id.recyclerViewBrands);
        RecyclerView products = search.findViewById(R.id.recyclerViewProducts);
        // Two letters start no search: the progress bar stays hidden and no product is listed.
        type(field, "au");
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar_search).getVisibility());
        assertEquals(0, products.getAdapter().getItemCount());
        // The third letter starts a search; the brand list and the product list then fill with
        // matches for "aur".
        type(field, "r");
        AppRun.waitFor(() -> products.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Aurora\n"), rows(brands));
        assertEquals(Arrays.asList("Aurora X1 Smartphone\n", "Aurora X1 Lite\n"), rows(products));
        // A brand result opens its brand page, and a product result opens its product page.
        row(brands, 0).performClick();
        waitForTexts(AppRun.follow(dashboard, ActivityBrandDetails.class), "Aurora", "Phones and tablets.");
        row(products, 1).performClick();
        waitForTexts(AppRun.follow(dashboard, ActivityProductDetail.class), "Aurora X1 Lite");
        // The field is cleared in one change before typing a term that matches nothing, which must
        // show the no-data panel and an empty list.
        field.setText("");
        type(field, "qqq");
        AppRun.waitFor(() -> search.findViewById(R.id.relativeLayoutNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, products.getAdapter().getItemCount());

        // the search screen opened from a category's search icon
        ActivityController<ActivityProductList> list = allElectronics();
        // The search icon on a product list opens the separate search screen, which must find
        // products the same way.
        list.get().findViewById(R.id.imageViewSecondOption).performClick();
        ActivitySearch searchScreen = AppRun.follow(list.get(), ActivitySearch.class);
        RecyclerView found = searchScreen.findViewById(R.id.recyclerViewProducts);
        type(searchScreen.findViewById(R.id.editTextSearch), "falcon");
        AppRun.waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Falcon Studio Headphones\n", "Falcon Buds\n"), rows(found));
        row(found, 0).performClick();
        waitForTexts(AppRun.follow(searchScreen, ActivityProductDetail.class), "Falcon Studio Headphones");
    }

    /** Text typed while a search was offline, refused or under way is searched next, in Shop now and on the search screen. */
    @Test
    public void searchSendsTextTypedWhileOfflineRefusedOrWaiting() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View shop = drawerRow(dashboard, 1, R.string.shopNow).getView();
        // The search screen is built directly rather than followed from a tap, so both search
        // views can be driven by the same loop.
        View screen = Robolectric.buildActivity(ActivitySearch.class).setup().get().getWindow().getDecorView();
        for (View search : new View[]{shop, screen}) {
            EditText field = search.findViewById(R.id.editTextSearch);
            RecyclerView products = search.findViewById(R.id.recyclerViewProducts);
            // With the network off, "aur" cannot be searched; the "o" typed once it is back on
            // must search the whole text and list the two Aurora products.
            AppRun.network(dashboard, false);
            type(field, "aur");
            AppRun.network(dashboard, true);
            type(field, "o");
            AppRun.waitFor(() -> products.getAdapter().getItemCount() == 2);
            field.setText("");
            // Each letter past the third arrives while an earlier search may still be running; the
            // list must end on the result for the whole text, a single product.
            type(field, "aurora x1 l");
            AppRun.waitFor(() -> products.getAdapter().getItemCount() == 1);
            assertEquals(Arrays.asList("Aurora X1 Lite\n"), rows(products));

            field.setText("");
            // While tokens are refused the "aur" search fails, and the wait is for its progress
            // bar to hide. The finally block restores tokens even on a timeout, since the server
            // is shared by every test and by the next loop pass.
            AppRun.refuseTokens(dashboard, true);
            try {
                type(field, "aur");
                AppRun.waitFor(() -> search.findViewById(R.id.progress_bar_search).getVisibility() == View.GONE);
            } finally {
                AppRun.refuseTokens(dashboard, false);
            }
            // The next letter must search the full text again now that tokens are issued, giving
            // the two Aurora products.
            type(field, "o");
            AppRun.waitFor(() -> products.getAdapter().getItemCount() == 2);
        }
    }

    // ---- job 8: our brands ----
    @Test
    public void brandsLoadByPagesAsTheListScrollsAndCanBeSearched() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View brands = drawerRow(dashboard, 2, R.string.ourBrands).getView();
        RecyclerView list = brands.findViewById(R.id.recyclerViewBrandList);
        // At least ten brands come first; scrolling to row 9 must load more, thirteen brands in
        // all.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        row(list, 9);
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Row 12, the last, is one of the brands loaded by that scroll.
        assertEquals("Marina\n", AppStart.texts(row(list, 12)));

        // "ced" narrows the list to the single matching brand.
        type(brands.findViewById(R.id.editTextSearch), "ced");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Cedar & Co\n", AppStart.texts(row(list, 0)));
        brands.findViewById(R.id.imageViewCloseSearch).performClick();
        AppRun.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // A wait on the clock alone keeps the looper running a full second, so late page replies
        // are applied before the rows are read.
        long end = System.currentTimeMillis() + 1000;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
        List<String> shown = rows(list);
        // A set of the row texts is smaller than the list whenever a brand appears twice; the
        // failure message prints the rows.
        assertEquals(shown.toString(), shown.size(), new java.util.HashSet<>(shown).size());
        type(brands.findViewById(R.id.editTextSearch), "ced");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        waitForTexts(AppRun.follow(dashboard, ActivityBrandDetails.class), "Cedar & Co", "Cedar Table Lamp");
    }

    /** Brand search text typed while a search was under way, offline or failed is searched next. */
    @Test
    public void brandSearchSendsTextTypedWhileWaitingOfflineOrFailed() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View brands = drawerRow(dashboard, 2, R.string.ourBrands).getView();
        RecyclerView list = brands.findViewById(R.id.recyclerViewBrandList);
        EditText field = brands.findViewById(R.id.editTextSearch);
        // Exactly ten brands before searching; the same wait after each clear checks that the
        // first page comes back in full.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A term that matches no brand must empty the list and show the no-data panel.
        type(field, "cedx");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, brands.findViewById(R.id.relativeLayoutNoData).getVisibility());

        field.setText("");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // "ced" typed offline is searched once "a" follows on the network, leaving only one brand.
        AppRun.network(dashboard, false);
        type(field, "ced");
        AppRun.network(dashboard, true);
        type(field, "a");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);

        field.setText("");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // With the base URL on a closed port, the "ced" search fails. server() then restores the
        // URL, so the "ceda" search that follows must succeed with Cedar & Co.
        AppRun.closedPort();
        type(field, "ced");
        AppRun.server();
        AppRun.waitFor(() -> brands.findViewById(R.id.progress_bar_search).getVisibility() == View.GONE);
        type(field, "a");
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Cedar & Co\n", AppStart.texts(row(list, 0)));
    }

    // ---- job 9: brand page and all its products ----
    @Test
    public void brandPageShowsItsProductsAndViewAllListsThem() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        View brands = drawerRow(dashboard, 2, R.string.ourBrands).getView();
        // Brand row 5 is Falcon; its page shows the brand's description and its latest products.
        row(brands.findViewById(R.id.recyclerViewBrandList), 5).performClick();
        ActivityBrandDetails brand = AppRun.follow(dashboard, ActivityBrandDetails.class);
        waitForTexts(brand, "Falcon", "Headphones and earbuds");
        RecyclerView latest = brand.findViewById(R.id.recyclerViewBrandLatestList);
        // A latest row shows the name, the offer price and the original price, for example BHD
        // 39.900 then BHD 45.500 for the headphones.
        assertEquals(2, rows(latest).size());
        assertTrue(rows(latest).get(0), rows(latest).get(0).contains("Falcon Studio Headphones\nBHD 39.900\nBHD 45.500"));
        // Row 0's holder is bound to row 1 and then back to row 0, as a recycled row is, and the
        // offer price must show again for row 0.
        AppRun.rebound(latest, 1);
        assertEquals(View.VISIBLE, AppRun.rebound(latest, 0).findViewById(R.id.textViewPriceOffer).getVisibility());
        brand.findViewById(R.id.textViewViewAllBrandProduct).performClick();
        ActivityBrandAllList all = AppRun.follow(brand, ActivityBrandAllList.class);
        waitForTexts(all, "Falcon", "View All");
        waitForNames(all.findViewById(R.id.recyclerViewProductList), "Falcon Studio Headphones", "Falcon Buds");
        // The header shows the subcategory list, and its row 1 opens a product list for Fashion.
        all.findViewById(R.id.relativeLayoutCategoryHeader).performClick();
        row(all.findViewById(R.id.recyclerViewSubCategory), 1).performClick();
        waitForTexts(AppRun.follow(all, ActivityProductList.class), "Fashion");
        // Back on the brand's full list, row 1 opens the page of Falcon Buds.
        row(all.findViewById(R.id.recyclerViewProductList), 1).performClick();
        waitForTexts(AppRun.follow(all, ActivityProductDetail.class), "Falcon Buds");
    }

    /** The product page of a row of the Phones banner's list, once loaded. */
    static ActivityProductDetail phone(int pos) throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        // Slide 0 is the Phones banner, so pos 0 opens Aurora X1 Smartphone and pos 1 opens Aurora
        // X1 Lite, as the product page tests expect.
        slide(dashboard.findViewById(R.id.sliderLayout), 0).performClick();
        ActivityProductList phones = AppRun.follow(dashboard, ActivityProductList.class);
        row(phones.findViewById(R.id.recyclerViewProductList), pos).performClick();
        ActivityProductDetail page = AppRun.follow(phones, ActivityProductDetail.class);
        // The method returns only once the page's clickCart flag is true, so callers never tap a
        // page that is still loading.
        AppRun.waitFor(() -> page.clickCart);
        return page;
    }

    // ---- job 10: product page ----
    @Test
    public void productPageShowsPricesImagesDetailsRelatedAndBrand() throws Exception {
        ActivityProductDetail page = phone(0);
        waitForTexts(page, "Aurora X1 Smartphone", "BHD 169.000", "BHD 189.000", "Aurora");
        TextView original = page.findViewById(R.id.textViewOriginalPrice);
        assertEquals("BHD 189.000", original.getText().toString());
        // The original price is struck through, which is checked on the paint flags because the
        // text alone cannot show it.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The description and details panels open on tap, and their texts then join the screen.
        page.findViewById(R.id.relativeLayoutDescription).performClick();
        page.findViewById(R.id.relativeLayoutDetailsDimensions).performClick();
        waitForTexts(page, "A 6.4 inch phone with a long-lasting battery.", "-Screen: 6.4 inch\n\n-Battery: 5000 mAh");
        RecyclerView related = page.findViewById(R.id.recyclerViewExploreMore);
        waitForNames(related, "Aurora X1 Lite", "Falcon Buds", "Gulfwave Mini Speaker");

        // Tapping image slide 2 opens a dialog, which is dismissed before the brand header is
        // tried.
        slide(page.findViewById(R.id.sliderLayoutProductImage), 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.imageViewBrandHeaderImage).performClick();
        waitForTexts(AppRun.follow(page, ActivityBrandDetails.class), "Aurora", "Phones and tablets.");
        // Related row 0 opens another product page, Aurora X1 Lite at BHD 99.000.
        row(related, 0).performClick();
        waitForTexts(AppRun.follow(page, ActivityProductDetail.class), "Aurora X1 Lite", "BHD 99.000");
    }

    // ---- job 11: add to cart from the product page ----
    /** Searches Shop now for three letters and opens the first product found. */
    static ActivityProductDetail find(ActivityDashboard dashboard, String letters) {
        View search = drawerRow(dashboard, 1, R.string.shopNow).getView();
        RecyclerView products = search.findViewById(R.id.recyclerViewProducts);
        type(search.findViewById(R.id.editTextSearch), letters);
        // Row 0 of the product results is the first match for the letters; for example, "kes"
        // opens Kestrel Running Shoes.
        row(products, 0).performClick();
        ActivityProductDetail page = AppRun.follow(dashboard, ActivityProductDetail.class);
        AppRun.waitFor(() -> page.clickCart);
        // The cart count the page asked for on opening comes before any add's count.
        AppRun.waitFor(() -> TestApp.runningCalls() == 0);
        return page;
    }

    static void waitForBadge(Activity screen, int id, int count) {
        ImageBadgeView badge = screen.findViewById(id);
        try {
            // Adds are answered asynchronously, so the badge is polled. On timeout, the latest
            // alert text is added to the message, since a refused add is reported there.
            AppRun.waitFor(() -> badge.getBadgeValue() == count);
        } catch (AssertionError e) {
            throw new AssertionError("badge " + badge.getBadgeValue() + ", expected " + count + "; alert: " + AppRun.alertText());
        }
    }


    @Test
    public void addToCartWithAndWithoutOptionsRaisesTheBadges() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        ActivityProductDetail buds = find(dashboard, "bud");
        assertEquals("Falcon Buds", text(buds, R.id.textViewProductName));
        // Falcon Buds has no options, so one tap adds it and the cart badge reads 1.
        buds.findViewById(R.id.relativeLayoutMainQuantityPanel).performClick();
        waitForBadge(buds, R.id.imageViewEndOption, 1);

        // one power level: the size list, then add
        ActivityProductDetail shoes = find(dashboard, "kes");
        assertEquals("Kestrel Running Shoes", text(shoes, R.id.textViewProductName));
        View addShoes = shoes.findViewById(R.id.relativeLayoutMainQuantityPanel);
        // The first tap shows the size list. A size is then chosen, and secondPowerSelected must
        // turn true before the second tap adds it.
        addShoes.performClick();
        RecyclerView sizes = shoes.findViewById(R.id.recyclerViewProductOptionSize);
        assertEquals(Arrays.asList("41\n", "42\n", "43\n", "44\n"), names(sizes));
        row(sizes, 1).performClick();
        AppRun.waitFor(() -> shoes.secondPowerSelected);
        addShoes.performClick();
        waitForBadge(shoes, R.id.imageViewEndOption, 2);

        // two power levels: colour, the storage left for it, its price, then add
        ActivityProductDetail phone = find(dashboard, "aur");
        assertEquals("Aurora X1 Smartphone", text(phone, R.id.textViewProductName));
        View addPhone = phone.findViewById(R.id.relativeLayoutMainQuantityPanel2);
        // With two levels, the first tap opens the colours. After a colour is chosen, the second
        // tap loads the storage left for it, which is shown once the button reads ADD TO CART.
        addPhone.performClick();
        row(phone.findViewById(R.id.recyclerViewProductOption), 0).performClick();
        addPhone.performClick();
        RecyclerView storage = phone.findViewById(R.id.recyclerViewProductOptionSize);
        AppRun.waitFor(() -> text(phone, R.id.textViewSizeAddToCartButton).equals("ADD TO CART"));
        assertEquals(Arrays.asList("128 GB\n", "256 GB\n"), names(storage));
        // Picking 256 GB and tapping shows its price, BHD 199.000; only the next tap adds it,
        // raising the badge to 3.
        row(storage, 1).performClick();
        addPhone.performClick();
        AppRun.waitFor(() -> text(phone, R.id.textViewOfferPopupPriceSize).equals("BHD 199.000"));
        addPhone.performClick();
        waitForBadge(phone, R.id.imageViewEndOption, 3);
        // After the add, the popup price is back to the product's own BHD 169.000.
        assertEquals("BHD 169.000", text(phone, R.id.textViewOfferPopupPriceSize));

        // a plain colour option, no power
        ActivityProductDetail headphones = find(dashboard, "fal");
        assertEquals("Falcon Studio Headphones", text(headphones, R.id.textViewProductName));
        View addHeadphones = headphones.findViewById(R.id.relativeLayoutMainQuantityPanel2);
        addHeadphones.performClick();
        row(headphones.findViewById(R.id.recyclerViewProductOption), 1).performClick();
        addHeadphones.performClick();
        waitForBadge(headphones, R.id.imageViewEndOption, 4);

        // A fresh dashboard asks the server for the cart, so four items must survive leaving the
        // product pages; another category's list then shows them in its cart bar.
        dashboard = AppRun.start();
        waitForBadge(dashboard, R.id.imageViewEndOptionTransparent, 4);
        row(dashboard.findViewById(R.id.recyclerViewCategories), 2).performClick();
        ActivityProductList list = AppRun.follow(dashboard, ActivityProductList.class);
        AppRun.waitFor(() -> list.findViewById(R.id.relativeLayoutViewCartBottom).getVisibility() == View.VISIBLE);
        assertEquals("4", text(list, R.id.textViewTotalItem));
    }

    @Test
    public void productPageRefusesMissingChoicesAndOutOfStockCombinations() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        ActivityProductDetail shoes = find(dashboard, "kes");
        View addShoes = shoes.findViewById(R.id.relativeLayoutMainQuantityPanel);
        // Tapping add twice without choosing a size gives the select-value toast.
        addShoes.performClick();
        addShoes.performClick();
        assertEquals("Please select value", ShadowToast.getTextOfLatestToast());
        row(shoes.findViewById(R.id.recyclerViewProductOptionSize), 1).performClick();
        AppRun.waitFor(() -> shoes.secondPowerSelected);
        // Size row 3 is out of stock; the alert comes on choosing it and again on trying to add
        // it.
        row(shoes.findViewById(R.id.recyclerViewProductOptionSize), 3).performClick();
        AppRun.waitFor(() -> "Product is out of stock".equals(AppRun.alertText()));
        // Resetting the dialogs makes the next wait see a new alert rather than the one already
        // shown.
        ShadowDialog.reset();
        addShoes.performClick();
        AppRun.waitFor(() -> "Product is out of stock".equals(AppRun.alertText()));
        // a size chosen offline is looked up before it is added
        AppRun.network(dashboard, false);
        // Size row 1 is chosen with the network off, so it cannot be checked then; the add tap
        // made online must look it up, which sets secondPowerSelected.
        row(shoes.findViewById(R.id.recyclerViewProductOptionSize), 1).performClick();
        AppRun.network(dashboard, true);
        addShoes.performClick();
        AppRun.waitFor(() -> shoes.secondPowerSelected);

        ActivityProductDetail phone = find(dashboard, "aur");
        View addPhone = phone.findViewById(R.id.relativeLayoutMainQuantityPanel2);
        addPhone.performClick();
        // The toast is reset after the first tap, so the assertion reads only the toast of the
        // second tap.
        ShadowToast.reset();
        addPhone.performClick();
        assertEquals("Please select value", ShadowToast.getTextOfLatestToast());
        // Colour row 1 leaves only 128 GB to choose. Nothing was added in this test, so the badge
        // stays at 0.
        row(phone.findViewById(R.id.recyclerViewProductOption), 1).performClick();
        addPhone.performClick();
        AppRun.waitFor(() -> text(phone, R.id.textViewSizeAddToCartButton).equals("ADD TO CART"));
        assertEquals(Arrays.asList("128 GB\n"), names(phone.findViewById(R.id.recyclerViewProductOptionSize)));
        assertEquals(0, ((ImageBadgeView) phone.findViewById(R.id.imageViewEndOption)).getBadgeValue());
    }

    @Test
    public void productPageTakesNewAddsAfterARefusalAndTellsOfAMissingProduct() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        ActivityProductDetail laptop = find(dashboard, "pro");
        View add = laptop.findViewById(R.id.relativeLayoutMainQuantityPanel);
        // Three adds succeed one at a time, each awaited before the next tap, and the fourth is
        // refused with the stock alert.
        for (int i = 1; i <= 3; i++) {
            add.performClick();
            waitForBadge(laptop, R.id.imageViewEndOption, i);
        }
        String refused = "Only 3 of Everpeak 16 Pro Laptop left in stock!";
        add.performClick();
        AppRun.waitFor(() -> refused.equals(AppRun.alertText()));
        // After the refusal, another tap must reach the server and bring the alert again, and the
        // adding overlay must end hidden.
        ShadowDialog.reset();
        add.performClick();
        AppRun.waitFor(() -> refused.equals(AppRun.alertText()));
        assertEquals(View.GONE, laptop.findViewById(R.id.relativeLayoutAddingToCart).getVisibility());

        // The server does not know product id 999; the page must say so and stop its shimmer.
        Intent gone = new Intent(dashboard, ActivityProductDetail.class).putExtra("product_id", "999");
        ActivityProductDetail page = Robolectric.buildActivity(ActivityProductDetail.class, gone).setup().get();
        AppRun.waitFor(() -> "Product not found!".equals(AppRun.alertText()));
        assertEquals(View.GONE, page.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    // ---- job 12: wishlist ----
    @Test
    public void wishlistHeartsNeedLoginThenListRemoveAndAddToCart() throws Exception {
        ActivityProductDetail guest = phone(0);
        // As a guest, both the page's heart and a related row's heart give the must-login alert.
        guest.findViewById(R.id.imageViewWhishlist).performClick();
        String mustLogin = "You must login or create an account to save item to your wish list";
        assertEquals(mustLogin, AppRun.alertText());
        ShadowDialog.reset();
        row(guest.findViewById(R.id.recyclerViewExploreMore), 1).findViewById(R.id.imageViewWishList).performClick();
        assertEquals(mustLogin, AppRun.alertText());

        AppRun.login("demo@example.com", "secret123");
        ActivityProductDetail page = phone(0);
        View heart = page.findViewById(R.id.imageViewWhishlist);
        // Once logged in, the heart turns selected and the added-to-wishlist text appears.
        heart.performClick();
        AppRun.waitFor(heart::isSelected);
        waitForTexts(page, page.getString(R.string.AddedToWishlist));
        RecyclerView related = page.findViewById(R.id.recyclerViewExploreMore);
        row(related, 1).findViewById(R.id.imageViewWishList).performClick();
        AppRun.waitFor(() -> row(related, 1).findViewById(R.id.imageViewWishList).isSelected());

        ActivityDashboard dashboard = AppRun.start();
        // For a customer, drawer row 4 is My account; Favourites there opens the wishlist with
        // both hearted products.
        drawerRow(dashboard, 4, R.string.my_Account).getView().findViewById(R.id.relativeLayoutFavourites).performClick();
        ActivityWishlist wishlist = AppRun.follow(dashboard, ActivityWishlist.class);
        RecyclerView list = wishlist.findViewById(R.id.recyclerViewFavouriteProductList);
        waitForNames(list, "Aurora X1 Smartphone", "Falcon Buds");
        // Removing the first product leaves Falcon Buds, whose add to cart raises the badge to 1
        // and shows the success panel.
        row(list, 0).findViewById(R.id.imageViewWishList).performClick();
        waitForNames(list, "Falcon Buds");
        row(list, 0).findViewById(R.id.relativeLayoutAddToCart).performClick();
        waitForBadge(wishlist, R.id.imageViewEndOption, 1);
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.relativeLayoutSuccessFull).getVisibility());

        // The heart on the earlier page still responds, and tapping it again clears the selection.
        heart.performClick();
        AppRun.waitFor(() -> !heart.isSelected());
    }

    // ---- job 13: notify me ----
    @Test
    public void notifyMeTakesAValidEmailForAProductOutOfStock() throws Exception {
        ActivityProductDetail page = phone(1);
        waitForTexts(page, "Aurora X1 Lite", page.getString(R.string.notifyMe));
        // Aurora X1 Lite is out of stock, so the page shows Notify me in place of the add-to-bag
        // panel.
        assertEquals(View.GONE, page.findViewById(R.id.relativeLayoutAddToBag).getVisibility());
        page.findViewById(R.id.relativeLayoutNotifyMe).performClick();
        ActivityNotifyMail notify = AppRun.follow(page, ActivityNotifyMail.class);
        EditText email = notify.findViewById(R.id.editTextEmail);
        TextInputLayout field = notify.findViewById(R.id.textViewEmail);
        View submit = notify.findViewById(R.id.relativeLayoutSubmit);
        // An empty field, then an address with no dot in its domain, each give a different error
        // before a valid address is sent.
        submit.performClick();
        assertEquals("Please enter Email Address", field.getError().toString());
        email.setText("someone@example");
        submit.performClick();
        assertEquals("Please enter a valid email address.", field.getError().toString());
        email.setText("someone@example.com");
        submit.performClick();
        waitForTexts(notify, "We will e-mail someone@example.com when Aurora X1 Lite is back in stock.");
        // The notify screen closes by itself after showing the confirmation.
        AppRun.waitFor(notify::isFinishing);
    }

    // ---- job 14: share ----
    @Test
    public void shareSendsTheProductsLink() throws Exception {
        ActivityProductDetail page = phone(0);
        page.findViewById(R.id.imageViewShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent whose text is the product's URL
        // on the server; product 101 is the Aurora X1 Smartphone opened by phone(0).
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppRun.server().baseUrl() + "index.php?route=product/product&product_id=101",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** What each row of a list shows, its first line only. */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each row's text is kept up to and including its first newline, so a size row reads
        // "41\n"; a row with no newline gives an empty string.
        for (String r : rows(list)) out.add(r.substring(0, r.indexOf('\n') + 1));
        return out;
    }
}
