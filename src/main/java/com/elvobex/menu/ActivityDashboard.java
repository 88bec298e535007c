/*
 * Hosts the home screen. onCreate inflates the layout, publishes the drawer through the static
 * field and places a FragmentDashboard in the container. Each onResume may swap in a
 * FragmentLoginOptions when the session flag isFromCart is set. It opens ActivityLoginOptions
 * whenever the session reports an expired token. Back presses are handled in a fixed order: close
 * the drawer, pop the back stack, rebuild the dashboard after a menu click, and only then leave.
 */
package com.elvobex.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvobex.ActivityLoginOptions;
import com.elvobex.R;
import com.elvobex.fragments.FragmentLoginOptions;
import com.elvobex.utility.Session;

public class ActivityDashboard extends AppCompatActivity {
    public FragmentDashboard fragmentHome;
    Session session;
    Context context;
    public FragmentLoginOptions fragmentLoginOptions;
    /**
     * The drawer is static so fragments can call openDrawer and closeDrawer without an activity
     * reference. Each onCreate reassigns it, and onDestroy lets it go.
     */
    public static DrawerLayout drawer;
    /**
     * When no dashboard has set the drawer these calls do nothing, so a fragment calling them late
     * does not fail.
     */
    public static void openDrawer() {
        if (drawer!=null)
            drawer.openDrawer(GravityCompat.START);
    }
    public static void closeDrawer() {
        if (drawer!=null)
            drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        context = ActivityDashboard.this;

        session = new Session(this);

        Log.e("init", "onCreate: ");

        // Set before the dashboard fragment is committed, so its menu button finds the drawer
        // already assigned.
        drawer = findViewById(R.id.drawer_layout);
        initScreen();


    }

    private void initScreen() {
        fragmentHome = new FragmentDashboard();
        // The dashboard is not added to the back stack, so back never pops it away.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentHome).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the options menu is left empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first, so the login options fragment appears once each time the flag
        // is set, not on every later resume.
        if (session.getPrefBooleanValue("isFromCart")) {
            session.setPrefValue("isFromCart", false);
            fragmentLoginOptions = new FragmentLoginOptions();
            Bundle bundle=new Bundle();
            bundle.putBoolean("isForMyAccount", false);
            bundle.putString("isFromHome", "1");
            fragmentLoginOptions.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentLoginOptions).commit();
        }

        Log.e("TOKEN dashboard", "onResume: " + session.isTokenExpired());

        // Checked on every resume; the isTokenExpired preference is set before login opens, and
        // this activity stays underneath since finish is not called.
        if (session.isTokenExpired()) {
            Log.e("isExpired", "onResume: ");
            Log.e("TOKEN Resume dashboard", "onResume: " + session.isTokenExpired());
            Intent intent = new Intent(context, ActivityLoginOptions.class);
            session.setPrefValue("isTokenExpired", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later dashboard may already hold the drawer; only this screen's own one is let go.
        if (drawer == findViewById(R.id.drawer_layout)) drawer = null;
    }

    @Override
    public void onBackPressed() {
        // Checks run top to bottom and only the first match acts; with the menuClick flag set and
        // an empty back stack, back shows a fresh dashboard instead of leaving.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            Log.e("backstack", "backstack");
        } else if (session.menuClick()) {
            session.setPrefValue("menuClick", false);
            fragmentHome = new FragmentDashboard();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentHome).commit();
        } else {
            super.onBackPressed();
        }
    }
}
