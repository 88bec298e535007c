/*
 * Shows the gift voucher page with a drawer menu button. Its proceed button opens
 * ActivityGiftVoucherForm for a logged-in user and otherwise shows an alert asking the user to log
 * in or create an account.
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

import com.elvobex.ActivityGiftVoucherForm;
import com.elvobex.R;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;

public class  FragmentGiftVoucher extends Fragment{
    View rootView;
    Session session;
    Context context;
    RelativeLayout relativeLayoutSelectAndProceed;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_voucher, container, false);
        context = getActivity();
        session = new Session(context);

        init();
        setMenu();
        return rootView;
    }

    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        ImageView imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        imageViewMenu.setVisibility(View.VISIBLE);
        // Only the menu button is shown; the end option icon is hidden and gets no click action.
        imageViewEndOption.setVisibility(View.GONE);

        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.buyAGiftVoucher));


        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });
    }


    public void init(){
        relativeLayoutSelectAndProceed = rootView.findViewById(R.id.relativeLayoutSelectAndProceed);
        relativeLayoutSelectAndProceed.setOnClickListener(v -> {
            // Login is checked at tap time, so a login made after the view was built takes effect
            // without rebuilding it.
            if (session.isLogin()) {
                startActivity(new Intent(context, ActivityGiftVoucherForm.class));
                 } else {
                ServerUtility.showAlert(context, context.getResources().getString(R.string.youMustLoginOrCreateAnAccountToInviteYourFriend));
            }

        });
    }
}
