/*
 * Runs the app's navigation drawer. It builds a ten-row menu whose header and last row depend on
 * whether the session is logged in, and rebuilds it on every resume and on each local broadcast
 * with action "updateMenu". A tapped row's position picks a fragment that replaces the contents of
 * R.id.container, and then the drawer closes. The logout row first calls the server and clears the
 * session only on success. The list and the click switch are linked only by position, so the order
 * of rows built in updateMenu must stay in step with the cases in DrawerItemClickListener.
 */
package com.elvobex.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvobex.R;
import com.elvobex.fragments.FragmentBrandList;
import com.elvobex.fragments.FragmentCartView;
import com.elvobex.fragments.FragmentCouponList;
import com.elvobex.fragments.FragmentGiftVoucher;
import com.elvobex.fragments.FragmentLoginOptions;
import com.elvobex.fragments.FragmentMyAccount;
import com.elvobex.fragments.FragmentOrderList;
import com.elvobex.fragments.FragmentSearch;
import com.elvobex.fragments.FragmentSetting;
import com.elvobex.models.Logout.ResponseLogout;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class FragmentDrawer extends Fragment implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Taken from getContext() in onCreateView and reused afterwards for Session, the adapter, and
     * both registering and unregistering the receiver.
     */
    public Context context;
    /**
     * Registered in onCreateView and unregistered in onDestroyView; the same instance must be used
     * for both calls, or the unregister has nothing to remove.
     */
    BroadcastReceiver updateMenu;
    DialogueProgress progressDialog;
    View rootView;
    /**
     * This is the list object handed to the adapter, so updateMenu clears and refills it in place
     * rather than replacing it; a new list here would leave the adapter showing stale rows.
     */
    ArrayList<Menu> arrayListData;
    /**
     * relativeLayoutHeader is the logged-out header and opens the login options when tapped;
     * relativeLayoutHeader1 is the logged-in header showing email and names. updateMenu shows
     * exactly one of them.
     */
    RelativeLayout relativeLayoutHeader, relativeLayoutHeader1;
    /**
     * Replaced with a fresh Session at the start of each updateMenu, so login state is read anew
     * every time the menu is rebuilt.
     */
    Session session;
    ListView mDrawerList;
    MenuListAdapter adapter;
    TextView textViewEmail, textViewFirstName, textViewLastName, textViewLoginRegister;
    ImageView imageViewClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.drawer, container, false);
        context = getContext();
        session = new Session(context);
        arrayListData = new ArrayList<>();
        relativeLayoutHeader = rootView.findViewById(R.id.relativeLayoutHeader);
        relativeLayoutHeader1 = rootView.findViewById(R.id.relativeLayoutHeader1);
        textViewEmail = rootView.findViewById(R.id.textViewEmail);
        textViewFirstName = rootView.findViewById(R.id.textViewFirstName);
        textViewLastName = rootView.findViewById(R.id.textViewLastName);
        textViewLoginRegister = rootView.findViewById(R.id.textViewLoginRegister);
        imageViewClose = rootView.findViewById(R.id.imageViewClose);
        mDrawerList = rootView.findViewById(R.id.nav_view);
        arrayListData = new ArrayList<>();
        // The adapter keeps this exact list instance; that is why updateMenu works on it in place.
        adapter = new MenuListAdapter(context, arrayListData);

        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The close icon only closes the drawer through the dashboard activity's static method; it
        // does not navigate.
        imageViewClose.setOnClickListener(view -> ActivityDashboard.closeDrawer());

        // Reacts to any local broadcast with action "updateMenu", so other screens can refresh the
        // drawer after a login state change without a reference to this fragment.
        updateMenu = new BroadcastReceiver() {
            @Override
            public void onReceive(Context cxt, Intent intent) {
                Log.e("on recieve", "recieve menu");
                updateMenu();
            }
        };

        // Tapping the logged-out header sets the "menuClick" flag, swaps in the login options with
        // an empty argument bundle, and closes the drawer. It does not add the change to the back
        // stack.
        relativeLayoutHeader.setOnClickListener(view -> {
            session.setPrefValue("menuClick", true);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new FragmentLoginOptions();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            ActivityDashboard.closeDrawer();
        });

        // Registration happens each time the view is created and pairs with the unregister in
        // onDestroyView, so at most one registration per view lifetime is active.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateMenu, new IntentFilter("updateMenu"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the context captured in onCreateView, which is the same one the receiver was
        // registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateMenu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up login or logout that happened on another screen
        // while this fragment was not visible.
        updateMenu();
    }

    /**
     * Clears the list, re-reads the session, then refills ten rows. When logged in, row 9 is
     * Logout and the names header is shown; when logged out, row 9 is Login and the tap-to-login
     * header is shown. Rows 0 to 8 are identical in both cases. The adapter is notified at the end
     * in every case.
     */
    public void updateMenu() {
        arrayListData.clear();
        session = new Session(context);
        // getString and getResources need the fragment attached to an activity. When it is not
        // attached, the list stays empty after the clear, and the adapter is still notified, so
        // the drawer shows no rows.
        if (isAdded()) {
            try {
                if (session.isLogin()) {
                    arrayListData.add(new Menu(getString(R.string.home), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_home, null)));
                    arrayListData.add(new Menu(getString(R.string.shopNow), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_price_tag, null)));
                    arrayListData.add(new Menu(getString(R.string.ourBrands), ResourcesCompat.getDrawable(getResources(), R.mipmap.eye, null)));
                    arrayListData.add(new Menu(getString(R.string.myBasket), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_cart, null)));
                    arrayListData.add(new Menu(getString(R.string.my_Account), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_edit_profile, null)));
                    arrayListData.add(new Menu(getString(R.string.myOrdersC), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_truck, null)));
                    arrayListData.add(new Menu(getString(R.string.giftVoucher), ResourcesCompat.getDrawable(getResources(), R.mipmap.gift_voucher, null)));
                    arrayListData.add(new Menu(getString(R.string.codeOffers), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_code, null)));
                    arrayListData.add(new Menu(getString(R.string.settings), ResourcesCompat.getDrawable(getResources(), R.mipmap.error_select, null)));
                    arrayListData.add(new Menu(getString(R.string.logout), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_logout, null)));
                    relativeLayoutHeader1.setVisibility(View.VISIBLE);
                    relativeLayoutHeader.setVisibility(View.GONE);
                    // The header text comes from the session preference keys "username",
                    // "firstName" and "lastName", written elsewhere at login.
                    textViewEmail.setText(session.getPrefValue("username"));
                    textViewFirstName.setText(session.getPrefValue("firstName"));
                    textViewLastName.setText(session.getPrefValue("lastName"));
                } else {
                    arrayListData.add(new Menu(getString(R.string.home), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_home, null)));
                    arrayListData.add(new Menu(getString(R.string.shopNow), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_price_tag, null)));
                    arrayListData.add(new Menu(getString(R.string.ourBrands), ResourcesCompat.getDrawable(getResources(), R.mipmap.eye, null)));
                    arrayListData.add(new Menu(getString(R.string.myBasket), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_cart, null)));
                    arrayListData.add(new Menu(getString(R.string.my_Account), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_edit_profile, null)));
                    arrayListData.add(new Menu(getString(R.string.myOrdersC), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_truck, null)));
                    arrayListData.add(new Menu(getString(R.string.giftVoucher), ResourcesCompat.getDrawable(getResources(), R.mipmap.gift_voucher, null)));
                    arrayListData.add(new Menu(getString(R.string.codeOffers), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_code, null)));
                    arrayListData.add(new Menu(getString(R.string.settings), ResourcesCompat.getDrawable(getResources(), R.mipmap.error_select, null)));
                    arrayListData.add(new Menu(getString(R.string.login), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_login, null)));
                    relativeLayoutHeader.setVisibility(View.VISIBLE);
                    relativeLayoutHeader1.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // On an exception the stack trace is printed and the catch path applies the same
                // login-dependent rows and header visibility.
                e.printStackTrace();
                if (session.isLogin()) {
                    arrayListData.add(new Menu(getString(R.string.home), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_home, null)));
                    arrayListData.add(new Menu(getString(R.string.shopNow), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_price_tag, null)));
                    arrayListData.add(new Menu(getString(R.string.ourBrands), ResourcesCompat.getDrawable(getResources(), R.mipmap.eye, null)));
                    arrayListData.add(new Menu(getString(R.string.myBasket), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_cart, null)));
                    arrayListData.add(new Menu(getString(R.string.my_Account), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_edit_profile, null)));
                    arrayListData.add(new Menu(getString(R.string.myOrdersC), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_truck, null)));
                    arrayListData.add(new Menu(getString(R.string.giftVoucher), ResourcesCompat.getDrawable(getResources(), R.mipmap.gift_voucher, null)));
                    arrayListData.add(new Menu(getString(R.string.codeOffers), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_code, null)));
                    arrayListData.add(new Menu(getString(R.string.settings), ResourcesCompat.getDrawable(getResources(), R.mipmap.error_select, null)));
                    arrayListData.add(new Menu(getString(R.string.logout), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_logout, null)));
                    relativeLayoutHeader1.setVisibility(View.VISIBLE);
                    relativeLayoutHeader.setVisibility(View.GONE);
                    textViewEmail.setText(session.getPrefValue("username"));
                    textViewFirstName.setText(session.getPrefValue("firstName"));
                    textViewLastName.setText(session.getPrefValue("lastName"));
                } else {
                    arrayListData.add(new Menu(getString(R.string.home), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_home, null)));
                    arrayListData.add(new Menu(getString(R.string.shopNow), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_price_tag, null)));
                    arrayListData.add(new Menu(getString(R.string.ourBrands), ResourcesCompat.getDrawable(getResources(), R.mipmap.eye, null)));
                    arrayListData.add(new Menu(getString(R.string.myBasket), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_menu_cart, null)));
                    arrayListData.add(new Menu(getString(R.string.my_Account), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_edit_profile, null)));
                    arrayListData.add(new Menu(getString(R.string.myOrdersC), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_truck, null)));
                    arrayListData.add(new Menu(getString(R.string.giftVoucher), ResourcesCompat.getDrawable(getResources(), R.mipmap.gift_voucher, null)));
                    arrayListData.add(new Menu(getString(R.string.codeOffers), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_code, null)));
                    arrayListData.add(new Menu(getString(R.string.settings), ResourcesCompat.getDrawable(getResources(), R.mipmap.error_select, null)));
                    arrayListData.add(new Menu(getString(R.string.login), ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_login, null)));
                    relativeLayoutHeader.setVisibility(View.VISIBLE);
                    relativeLayoutHeader1.setVisibility(View.GONE);
                }
            }
        }
        // Runs even when the fragment is not attached, so the ListView always reflects the current
        // contents of arrayListData, including the empty case.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returning false means no NavigationView item is marked as selected. Drawer taps are handled
     * by DrawerItemClickListener on the ListView instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Maps a row position to its screen. Position 0 is Home, 3 is the basket, 4 and 5 need a
     * login, and 9 is Logout or Login depending on session state. The cases must match the row
     * order built in updateMenu.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Fragment fragment;
            // The transaction is begun before the switch. In the logout case it is abandoned
            // without a commit, because that case returns early.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            switch (position) {
                case 0:
                    fragment = new FragmentDashboard();
                    break;
                case 1:
                    fragment = new FragmentSearch();
                    break;
                case 2:
                    fragment = new FragmentBrandList();
                    break;
                // The cart screen receives "isFromMenu" = true so it can tell that it was opened
                // from the drawer.
                case 3:
                    fragment = new FragmentCartView();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMenu", true);
                    fragment.setArguments(bundle);
                    break;
                // For a logged-out user, the account row sends them to the login options with
                // "isForMyAccount" = true instead of opening the account screen.
                case 4:
                    if (session.isLogin()) {
                        fragment = new FragmentMyAccount();
                    } else {
                        fragment = new FragmentLoginOptions();
                        bundle = new Bundle();
                        bundle.putBoolean("isForMyAccount", true);
                        fragment.setArguments(bundle);
                    }
                    break;
                // The orders row follows the same rule as the account row. It uses the same
                // "isForMyAccount" flag rather than one of its own.
                case 5:
                    if (session.isLogin()) {
                        fragment = new FragmentOrderList();
                    } else {
                        fragment = new FragmentLoginOptions();
                        bundle = new Bundle();
                        bundle.putBoolean("isForMyAccount", true);
                        fragment.setArguments(bundle);
                    }
                    break;
                case 6:
                    fragment = new FragmentGiftVoucher();
                    break;
                case 7:
                    fragment = new FragmentCouponList();
                    break;
                case 8:
                    fragment = new FragmentSetting();
                    break;
                // Row 9 changes meaning with login state. When logged in, it starts the server
                // logout and returns at once, so no transaction is committed, "menuClick" is not
                // set, and the drawer stays open. When logged out, it opens the login options
                // without arguments.
                case 9:
                    if (session.isLogin()) {
                        logout();
                        return;
                    } else {

                        fragment = new FragmentLoginOptions();
                    }
                    break;
                // Only reached if a row beyond 9 were ever added without a matching case; it falls
                // back to the dashboard.
                default:
                    fragment = new FragmentDashboard();

            }
            // Set for every menu navigation except logout, before the replacement is committed.
            session.setPrefValue("menuClick", true);
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            ActivityDashboard.closeDrawer();
        }
    }

    /**
     * Does nothing when the device is offline. Otherwise it shows the shared progress bar and
     * sends an authorized logout request with the stored token. The session is cleared only when
     * the server confirms; any other response or a failure leaves the user logged in and just
     * hides the progress bar.
     */
    public void logout() {
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DialogueProgress();
            ServerUtility.showNewProgressbar(getActivity().getSupportFragmentManager());
            // The holder is passed to the client builder and then filled with the service built
            // from that client, so holder.get() below returns that service. set must run before
            // get.
            MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
            holder.get().logout().enqueue(new Callback<ResponseLogout>() {
                @Override
                public void onResponse(Call<ResponseLogout> call, Response<ResponseLogout> response) {
                    ServerUtility.hideNewProgressbar();
                    // All three checks must pass. For example, HTTP 200 with a body whose success
                    // is 0 is treated like a failure: the progress bar hides and the session is
                    // kept.
                    if (response.code() == 200 && response.body() != null && response.body().getSuccess() == 1) {
                        session.logOut();
                        // Runs after logOut so the rebuilt menu shows Login at row 9 and the
                        // logged-out header.
                        updateMenu();
                        // A drawer whose screen went away meanwhile has no screen to show home on.
                        if (isAdded()) {
                            Fragment fragment = new FragmentDashboard();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            // Unlike menu navigation, this replacement is added to the back stack
                            // under the dashboard's class name.
                            transaction.replace(R.id.container, fragment).addToBackStack(fragment.getClass().getName());
                            transaction.commit();
                            ActivityDashboard.closeDrawer();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseLogout> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.hideNewProgressbar();
                }
            });
        }
    }
}
