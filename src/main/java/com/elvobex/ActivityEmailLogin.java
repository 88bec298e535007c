/*
 * Collects an email and password, checks them on the device, then sends them to the login endpoint
 * through a Retrofit client built with the stored session token. On success it writes the login
 * flag, the returned first and last names and the typed credentials into the session preferences.
 * It then sends a local "updateMenu" broadcast, hides the keyboard and closes the screen. A 500
 * status hands off to the maintenance redirect, and a reply with a success flag other than 1 shows
 * the server's first error or a fixed warning in an alert.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvobex.models.Login.ResponseLogin;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityEmailLogin extends AppCompatActivity {
    Context context;
    EditText editTextEmail,editTextPassword;
    ImageView imageViewPasswordShow,imageViewEmailClear;
    RelativeLayout relativeLayoutLoginSubmit,layoutViewMain;
    TextView textViewForgotPassword;
    TextInputLayout textInputEmail,textInputPassword;
    DialogueProgress progressDialog;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        context = this;
        session = new Session(context);
        // init must run before setMenu and after setContentView, because both look up views in the
        // layout that was just set.
        init();
        setMenu();
    }
    public void init(){
        relativeLayoutLoginSubmit = findViewById(R.id.relativeLayoutLoginSubmit);
        layoutViewMain = findViewById(R.id.layoutViewMain);
        imageViewPasswordShow = findViewById(R.id.imageViewPasswordShow);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        textViewForgotPassword = findViewById(R.id.textViewForgotPassword);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        textInputEmail = findViewById(R.id.textInputEmail);
        textInputPassword = findViewById(R.id.textbox);
        // Tapping the eye icon sets the password field to plain text input, so the typed
        // characters become readable.
        imageViewPasswordShow.setOnClickListener(view -> editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT));
        imageViewEmailClear.setOnClickListener(view -> editTextEmail.setText(""));
        relativeLayoutLoginSubmit.setOnClickListener(view -> {
            if (validate()) {
                login();
            }
        });
        textViewForgotPassword.setOnClickListener(view -> startActivity(new Intent(context,ActivityForgotPassword.class)));
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text change shows the clear icon, including the change made when the clear
                // icon empties the field.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    public void setMenu(){
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.LOGIN));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(view -> finish());
    }
    /**
     * Runs three checks in a fixed order and stops at the first failure, so only one field ever
     * shows an error. The email is checked for emptiness, then the password for emptiness, then
     * the email against the platform address pattern. Both errors are blanked first so a message
     * from an earlier attempt disappears. For example, email "user@site" with an empty password
     * shows only the password error, because the empty-password check comes before the pattern
     * check.
     */
    public boolean validate() {

        textInputEmail.setError("");
        textInputPassword.setError("");
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textInputEmail.setError("Please enter Email Address");
            return false;
        } else if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            textInputPassword.setError("Please enter your password");
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            textInputEmail.setError("Please enter a valid email address");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only called after validate() returns true, so both fields hold text and the email matches
     * the address pattern.
     */
    public void login() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        // The holder goes to the client factory before it holds anything and is filled on the next
        // lines with the service made from that client. Anything the client keeps tied to the
        // holder therefore sees this same service, and the login call is made through the holder.
        Retrofit client = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
        ApiInterface apiService = client.create(ApiInterface.class);
        myServiceHolder.set(apiService);
        Call<ResponseLogin> call = myServiceHolder.get().loginUser(editTextEmail.getText().toString(), editTextPassword.getText().toString());
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(@NonNull Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // The progress display is hidden first on every reply, so no branch below leaves
                // it on screen.
                ServerUtility.hideNewProgressbar();
                // A 500 status goes to the maintenance screen. For any other status, Retrofit only
                // gives a non-null body when the response was successful, so other error codes
                // fall through and nothing is shown.
                if(response.code() == 500){
                    ServerUtility.redirectMaintenance(context);
                }else{
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            // A success flag of 1 with no data skips every step below, so the user
                            // stays on this screen with nothing saved.
                            if (response.body().getData() != null) {
                                session.setPrefValue("isLogin", true);
                                session.setPrefValue("firstName", response.body().getData().getFirstname());
                                session.setPrefValue("lastName", response.body().getData().getLastname());
                                session.setPrefValue("username", editTextEmail.getText().toString());
                                session.setPrefValue("password", editTextPassword.getText().toString());
                                // The broadcast is sent only after the preferences are written, so
                                // a receiver that reads the session sees the new login state.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));

                                // The keyboard is closed through the main layout's window token
                                // before finish(), so it does not stay open over the next screen.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(layoutViewMain.getWindowToken(), 0);

                                Log.e("test","after login");
                                finish();
                            }
                        } else {
                            // Shows the first error the server listed. If the list is empty, the
                            // fixed mismatch warning is shown instead.
                            if (response.body() != null && response.body().getError().size() > 0){
                                ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                            }else{
                                ServerUtility.showAlert(context, "Warning: No match for E-Mail Address and/or Password.");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseLogin> call, Throwable t) {
                t.printStackTrace();
                ServerUtility.hideNewProgressbar();
            }
        });
    }

}
