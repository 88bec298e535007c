/*
 * Takes an email address, checks it on the device, and sends a forgot-password request. It uses
 * the same holder and authorized-client setup as the login screen. A reply with success flag 1
 * shows the success message from resources and empties the field, and the screen stays open. Any
 * other flag shows the server's first error, and a 500 status goes to the maintenance redirect. A
 * transport failure shows the fixed failure message.
 */
package com.elvobex;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.models.ForgotPassword.ResponseForgotPassword;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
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

public class ActivityForgotPassword extends AppCompatActivity {
    Context context;
    EditText editTextEmail;
    RelativeLayout relativeLayoutSubmit;
    ImageView imageViewEmailClear;
    TextInputLayout textViewEmail;
    DialogueProgress progressDialog;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        context = this;
        session = new Session(context);
        init();
        setMenu();
    }
    public void setMenu(){
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.FORGOTPASSWORD));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(view -> finish());
    }

    public void init() {
        editTextEmail = findViewById(R.id.editTextEmail);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        textViewEmail = findViewById(R.id.textViewEmail);
        // Emptying the field also fires the text watcher below, which shows the clear icon again.
        imageViewEmailClear.setOnClickListener(view -> {
            editTextEmail.setText("");
        });
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change, including emptying the field, makes the clear icon visible. Nothing
                // in this class hides it again.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        relativeLayoutSubmit.setOnClickListener(view -> {
            if (validate()) {
                forgotPassword();
            }
        });
    }

    /**
     * Only reached after validate() passes, so the address sent is non-empty and matches the
     * platform email pattern.
     */
    public void forgotPassword(){
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        // The holder is handed to the client factory and then filled with the service built from
        // that client. The request is made through the holder so it uses that same service.
        Retrofit client = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder);
        ApiInterface apiService = client.create(ApiInterface.class);
        myServiceHolder.set(apiService);
        Call<ResponseForgotPassword> call = myServiceHolder.get().forgotPassword(editTextEmail.getText().toString());
        call.enqueue(new Callback<ResponseForgotPassword>() {
            @Override
            public void onResponse(@NonNull Call<ResponseForgotPassword> call, Response<ResponseForgotPassword> response) {
                // Hidden before any branch, so the progress display goes away whatever the reply
                // is.
                ServerUtility.hideNewProgressbar();
                // A 500 status goes to maintenance. For other non-success statuses Retrofit gives
                // no body, so nothing is shown.
                if(response.code() == 500){
                    ServerUtility.redirectMaintenance(context);
                }else {
                    if (response.body() != null) {
                        if (response.body().getSuccess() == 1) {
                            ServerUtility.showAlert(context, getResources().getString(R.string.ForgotPasswordSuccessMessage));
                            // Emptying the field after success means a second tap fails validation
                            // instead of sending the request again.
                            editTextEmail.setText("");
                        } else {
                            // Shows only the first entry of the server's error list.
                            ServerUtility.showAlert(context, response.body().getError().get(0).toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseForgotPassword> call, Throwable t) {
                // Unlike the login screen, a transport failure here also tells the user with an
                // alert after hiding the progress display.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                ServerUtility.showAlert(context, Messages.TransctionFailed);
            }
        });

    }
    public boolean validate() {
        textViewEmail.setError("");
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter Email Address");
            return false;
        }  else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            textViewEmail.setError("Please enter a valid email address.");
            return false;
        } else {
            return true;
        }
    }

}
