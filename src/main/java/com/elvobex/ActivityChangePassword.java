/*
 * Lets a signed-in user set a new password by checking two fields locally and then sending them to
 * the server together with the session token. Each submit runs validate before changePassword. On
 * success the fields are cleared, the keyboard is hidden, a banner appears and the screen closes
 * two seconds later. Each eye icon appears once the user types in its field and switches that
 * field to plain visible text.
 */
package com.elvobex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.models.UpdateCart.ResponseUpdateCart;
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

public class ActivityChangePassword extends AppCompatActivity {
    Context context;
    EditText editTextConfirmPassword, editTextNewPassword;
    RelativeLayout relativeLayoutSubmit, relativeLayoutSuccessFull, relativeLayoutMainChangePassword;
    DialogueProgress progressDialog;
    Session session;
    TextInputLayout textViewPassword, textViewConfirmPassword;
    ImageView imageViewPasswordShow, imageViewConfirmPasswordShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = ActivityChangePassword.this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void setMenu() {

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.ChangePassword));
        imageViewBack.setVisibility(View.VISIBLE);

        //Click Listener
        imageViewBack.setOnClickListener(v -> finish());
    }

    public void init() {
        editTextNewPassword = findViewById(R.id.editTextNewPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        relativeLayoutMainChangePassword = findViewById(R.id.relativeLayoutMainChangePassword);
        relativeLayoutSuccessFull = findViewById(R.id.relativeLayoutSuccessFull);
        imageViewPasswordShow = findViewById(R.id.imageViewPasswordShow);
        imageViewConfirmPasswordShow = findViewById(R.id.imageViewConfirmPasswordShow);
        textViewPassword = findViewById(R.id.textViewPassword);
        textViewConfirmPassword = findViewById(R.id.textViewConfirmPassword);


        // The request goes out only when validate returns true, so an empty or mismatched pair is
        // not sent.
        relativeLayoutSubmit.setOnClickListener(view -> {
            if (validate()) {
                changePassword();
            }
        });
        // Setting TYPE_CLASS_TEXT without the password variation makes the characters visible. No
        // handler here switches the field back to hidden.
        imageViewPasswordShow.setOnClickListener(view -> {
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        });
        imageViewConfirmPasswordShow.setOnClickListener(view -> {
            editTextConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        });


        // The eye icon becomes visible on any text change, including deleting the field down to
        // empty.
        editTextNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageViewPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageViewConfirmPasswordShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends the new and confirm values exactly as typed. The progress bar stays up until the reply
     * or the failure arrives.
     */
    public void changePassword() {

        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());


        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);

        apiService.changePassword(editTextNewPassword.getText().toString(), editTextConfirmPassword.getText().toString()).enqueue(new Callback<ResponseUpdateCart>() {
            @Override
            public void onResponse(Call<ResponseUpdateCart> call, Response<ResponseUpdateCart> response) {
                ServerUtility.hideNewProgressbar();
                // A missing body or HTTP 500 opens the maintenance screen.
                if (response.body() == null || response.code() == 500) {
                    ServerUtility.redirectMaintenance(ActivityChangePassword.this);
                    return;
                }
                if (response.body().getSuccess() == 1) {

                    // The fields are cleared and the keyboard is hidden before the success banner
                    // appears. The screen then closes after 2000 ms.
                    editTextConfirmPassword.setText("");
                    editTextNewPassword.setText("");

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relativeLayoutMainChangePassword.getWindowToken(), 0);
                    relativeLayoutSuccessFull.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> {
                        finish();
                    }, 2000);

                } else {
                    // Shows the server's first error, or the generic failure message when the
                    // error list is empty.
                    ServerUtility.showAlert(context, response.body() != null && response.body().getError().size() > 0 ? response.body().getError().get(0) : Messages.TransctionFailed);
                }
            }

            @Override
            public void onFailure(Call<ResponseUpdateCart> call, Throwable t) {
                // A network failure hides the progress bar and prints the stack trace; no message
                // is shown to the user.
                ServerUtility.hideNewProgressbar();
                t.printStackTrace();
            }
        });
    }

    /**
     * Clears both error messages first, then stops at the first check that fails, in this order:
     * new password empty, confirm password empty, mismatch, then length. Example: "abc" typed in
     * both fields passes the first three checks and fails the length check, since 3 < 4. A
     * 13-character password also fails, because the upper bound tested is 12.
     */
    public boolean validate() {
        textViewPassword.setError("");
        textViewConfirmPassword.setError("");
        if (TextUtils.isEmpty(editTextNewPassword.getText().toString())) {
            textViewPassword.setError("Please enter New Password");
            return false;
        } else if (TextUtils.isEmpty(editTextConfirmPassword.getText().toString())) {
            textViewConfirmPassword.setError("Please enter Confirm Password");
            return false;
        } else if (!editTextNewPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())) {
            textViewConfirmPassword.setError("Password and confirm password doesn't match");
            return false;
        } else if (editTextNewPassword.getText().toString().length() < 4 || editTextNewPassword.getText().toString().length() > 12) {
            textViewPassword.setError("Password must be between 4 and 15 characters!");
            return false;
        }
        return true;
    }

}
