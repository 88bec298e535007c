/*
 * Shows the invite-a-friend screen with a close button, a title and a share button. The share
 * button opens the invite form when the session is logged in; otherwise it shows an alert asking
 * the user to log in or create an account.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;

public class ActivityInviteFriend extends AppCompatActivity {
    Context context;
    RelativeLayout relativeLayoutShareInvite;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        context = this;
        // Created before init because the share button's handler reads the login state from it.
        session = new Session(context);
        init();
        setMenu();
    }

    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(context.getResources().getString(R.string.inviteFriendGetBd));
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }

    //View Init
    public void init() {
        relativeLayoutShareInvite = findViewById(R.id.relativeLayoutShareInvite);
        relativeLayoutShareInvite.setOnClickListener(v -> {
            // Login state is read on each tap, not when the screen is created, so a login made
            // while this screen stays open is taken into account.
            if (session.isLogin()) {
                startActivity(new Intent(context, ActivityInviteFriendForm.class));
            } else {
                ServerUtility.showAlert(context, context.getResources().getString(R.string.youMustLoginOrCreateAnAccountToInviteYourFriend));
            }
        });
    }
}
