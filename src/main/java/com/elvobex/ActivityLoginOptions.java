/*
 * Offers sign-in choices and closes itself once a live session exists. The email option opens
 * ActivityEmailLogin, and the register link opens ActivityRegister. On each resume the Session is
 * checked; when the user is logged in with an unexpired token, an "updateMenu" local broadcast is
 * sent and the screen finishes. The back icon opens ActivityDashboard explicitly before finishing.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Session;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

@SuppressWarnings("All")
public class ActivityLoginOptions extends AppCompatActivity {
    RelativeLayout relativeLayoutGoogle, relativeLayoutFacebook, relativeLayoutEmail;
    TextView textViewRegister;
    public String isFromActivity = "";
    Boolean isForMyAccount = true;
    String homeValue ="";
    DialogueProgress progressDialog;
    AccessTokenTracker mAccessTokenTracker;
    LoginManager mLoginManager;
    GoogleSignInClient mGoogleSignInClient;
    public static int RC_SIGN_IN = 101;
    Session session;
    int returnPath=1;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login_option);
        context = this;

        session = new Session(context);

        init();
        setMenu();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (session.isLogin()) {
            if (!session.isTokenExpired()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                finish();
            }
        }

    }

    /**
     * Only the back icon is made visible and given a listener here.
     */
    public void setMenu() {
        ImageView imageViewMenu = findViewById(R.id.imageViewMenu);
        ImageView imageViewBack = findViewById(R.id.imageViewBack1);

        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityDashboard.class));
            finish();
        });

    }

    /**
     * The email entry and the register link start new activities without finishing this one, so
     * onResume runs again when the user comes back.
     */
    public void init() {
        relativeLayoutEmail = findViewById(R.id.relativeLayoutEmail);
        relativeLayoutFacebook = findViewById(R.id.relativeLayoutFacebook);
        relativeLayoutGoogle = findViewById(R.id.relativeLayoutGoogle);
        textViewRegister = findViewById(R.id.textViewRegister);

        relativeLayoutEmail.setOnClickListener(view -> startActivity(new Intent(context, ActivityEmailLogin.class)));

        textViewRegister.setOnClickListener(view -> startActivity(new Intent(context, ActivityRegister.class)));
    }
}
