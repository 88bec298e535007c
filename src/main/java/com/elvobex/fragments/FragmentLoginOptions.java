/*
 * Shows the sign-in choices and leaves for another screen on resume once the session holds a login
 * whose token has not expired. onCreateView returns the existing rootView when there is one, so
 * argument reading, the preference read, init and setMenu run once per instance. isForMyAccount,
 * true by default, picks the destination: true replaces this fragment with FragmentMyAccount.
 * False uses the "isFromCartView" preference read at creation: "1" opens ActivityCartView, "2"
 * pushes FragmentMyAccount onto the back stack, and any other value stays here.
 */
package com.elvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvobex.ActivityCartView;
import com.elvobex.ActivityEmailLogin;
import com.elvobex.ActivityRegister;
import com.elvobex.R;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.Session;

public class FragmentLoginOptions extends Fragment {


    View rootView;
    Context context;
    Session session;
    RelativeLayout relativeLayoutEmail,relativeLayoutFacebook,relativeLayoutRegister,relativeLayoutGoogle;
    TextView textViewRegister;
    Boolean isForMyAccount = true;

    String homeValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is reused, homeValue is not read again from the preference and keeps its
        // value in this instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_login_option, container, false);
        context = getActivity();
        session = new Session(context);

        if (getArguments() != null) {
             isForMyAccount = getArguments().getBoolean("isForMyAccount", true);
        }
        // Read once at creation. onResume then compares it and may overwrite both the field and
        // the preference.
        homeValue = session.getPrefValue("isFromCartView");


        init();
        setMenu();
        return rootView;
    }

    public void onResume() {
        super.onResume();


        // Both a login and an unexpired token are needed before anything happens. While they hold,
        // each resume sends the "updateMenu" local broadcast before navigating.
        if (session.isLogin() && !session.isTokenExpired()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
            if (isForMyAccount) {
                navigateToMyAccount();
            } else {
                if (homeValue.equals("1")) {
                    // Stored as "2" before the cart opens, here and in the preference, so coming
                    // back from the cart opens the account screen, not the cart again.
                    homeValue = "2";
                    session.setPrefValue("isFromCartView", homeValue);
                    startActivity(new Intent(context, ActivityCartView.class));
                }else if (homeValue.equals("2")){
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    FragmentMyAccount fragmentMyAccount = new FragmentMyAccount();
                    fragmentTransaction.replace(R.id.container, fragmentMyAccount).addToBackStack(fragmentMyAccount.getClass().getName());
                    fragmentTransaction.commit();
                }
            }
        }
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenuTransparent);
        imageViewMenu.setVisibility(View.VISIBLE);

        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });


    }

    /**
     * The replace is not added to the back stack, so pressing back does not return here. The
     * homeValue "2" path in onResume adds its replace under the class name instead.
     */
    private void navigateToMyAccount() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentMyAccount fragmentMyAccount = new FragmentMyAccount();
        fragmentTransaction.replace(R.id.container, fragmentMyAccount);
        fragmentTransaction.commit();
    }

    public void init(){
        relativeLayoutEmail = rootView.findViewById(R.id.relativeLayoutEmail);
        relativeLayoutFacebook = rootView.findViewById(R.id.relativeLayoutFacebook);
        relativeLayoutRegister = rootView.findViewById(R.id.relativeLayoutRegister);
        relativeLayoutGoogle = rootView.findViewById(R.id.relativeLayoutGoogle);
        textViewRegister = rootView.findViewById(R.id.textViewRegister);

        // Only the email and register rows are given click actions here. Each opens its own
        // activity, and login state is picked up again in onResume when the user comes back.
        relativeLayoutEmail.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityEmailLogin.class));
        });

        relativeLayoutRegister.setOnClickListener(v -> {
            startActivity(new Intent(context, ActivityRegister.class));
        });

    }
}
