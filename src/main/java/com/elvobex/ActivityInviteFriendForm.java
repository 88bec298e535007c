/*
 * Collects the user's own name and email plus a friend's name, email and message, and posts them
 * as a referral. onCreate builds the Session before init(), because init() prefills the own name
 * from the "firstName" and "lastName" preferences and the own email from "username". Tapping
 * submit runs valid(), which stops at the first failing field. Only when every check passes does
 * setReferFriend() send the five field texts through an authorized client. A success reply clears
 * the form and shows a thank-you dialog whose OK button closes the activity; an unsuccessful reply
 * shows the server's error, and a transport failure shows a fixed alert.
 */
package com.elvobex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.models.ReferFriend.ResponseReferFriend;
import com.elvobex.utility.DelayedProgressDialog;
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

@SuppressWarnings("ALL")
public class ActivityInviteFriendForm extends AppCompatActivity {

    /**
     * Read by valid() and sent as typed by setReferFriend(); the TextInputLayout fields below
     * display the matching error messages.
     */
    EditText editTextFullName, editTextFriendsEmail, editTextFriendsName, editTextEmail, editTextFriendsAddMessage;
    ImageView imageViewFriendsEmailClear, imageViewEmailClear;
    RelativeLayout relativeLayoutSubmit, relativeLayoutSuccessFullMessage;
    TextView textViewSuccess;
    TextInputLayout textViewFullName, textViewEmail, textViewFriendsName, textViewFriendsEmail, textViewFriendsAddMessage;
    ScrollView scrollView;
    Context context;
    Session session;
    DelayedProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_form);
        // Kept so the lambdas and Retrofit callbacks can hand the activity to helpers that need a
        // Context.
        context = this;

        session = new Session(context);

        init();
        setMenu();

    }

    @SuppressLint("ClickableViewAccessibility")
    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText("INVITE FRIEND");
        imageViewClose.setOnClickListener(view -> finish());

    }

    /**
     * Binds the views, wires the clear icons and the submit button, and prefills the user's own
     * fields from the session.
     */
    public void init() {

        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        relativeLayoutSuccessFullMessage = findViewById(R.id.relativeLayoutSuccessFullMessage);
        scrollView = findViewById(R.id.scrollView);
        editTextFullName = findViewById(R.id.editTextFullName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextFriendsName = findViewById(R.id.editTextFriendsName);
        editTextFriendsEmail = findViewById(R.id.editTextFriendsEmail);
        editTextFriendsAddMessage = findViewById(R.id.editTextFriendsAddMessage);
        imageViewFriendsEmailClear = findViewById(R.id.imageViewFriendsEmailClear);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        textViewSuccess = findViewById(R.id.textViewSuccess);
        textViewFullName = findViewById(R.id.textViewFullName);
        textViewEmail = findViewById(R.id.textViewEmail);
        textViewFriendsName = findViewById(R.id.textViewFriendsName);
        textViewFriendsEmail = findViewById(R.id.textViewFriendsEmail);
        textViewFriendsAddMessage = findViewById(R.id.textViewFriendsAddMessage);

        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Fires on every change, including the programmatic prefill below and the clear
                // itself, so once shown the icon stays visible.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextFriendsEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                imageViewFriendsEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imageViewEmailClear.setOnClickListener(view -> editTextEmail.setText(""));

        imageViewFriendsEmailClear.setOnClickListener(view -> editTextFriendsEmail.setText(""));

        // The two preference values are joined with one space, so the result is never an empty
        // string and the full-name check in valid() passes unless the user edits the field.
        editTextFullName.setText(session.getPrefValue("firstName") + " " + session.getPrefValue("lastName"));

        editTextEmail.setText(session.getPrefValue("username"));

        // Validation gates the request; when valid() returns false it has already set an error,
        // focused the field and scrolled to it.
        relativeLayoutSubmit.setOnClickListener(view -> {
            if (valid()) {
                setReferFriend();
            }
        });
    }

    /**
     * Sends the referral only when ServerUtility.isOnline reports a connection; otherwise the tap
     * shows nothing. A fresh MyServiceHolder is filled with a client built from the session token
     * and the holder itself, and the call is enqueued so the callbacks run later.
     */
    private void setReferFriend() {
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            final MyServiceHolder holder = new MyServiceHolder();
            String token = session.getToken();
            holder.set(ApiClient.getNewAuthorizedClient(context, token, holder).create(ApiInterface.class));
            // Field texts are read at send time, in the order own name, own email, friend's name,
            // friend's email, message.
            holder.get().setReferFriend(editTextFullName.getText().toString(), editTextEmail.getText().toString(), editTextFriendsName.getText().toString(), editTextFriendsEmail.getText().toString(), editTextFriendsAddMessage.getText().toString())
                    .enqueue(new Callback<ResponseReferFriend>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseReferFriend> call, @NonNull Response<ResponseReferFriend> response) {

                            ServerUtility.hideNewProgressbar();

                            // Status 500 is treated as maintenance and ends handling before the
                            // body is read.
                            if (response.code() == 500) {
                                ServerUtility.redirectMaintenance(context);
                                return;
                            }
                            // A null body, such as on a non-500 error status, leaves only the
                            // hidden spinner as feedback.
                            if (response.body() != null) {
                                // A success flag of 1 clears the form before the thank-you dialog
                                // opens.
                                if (response.body().getSuccess() == 1) {
                                    clear();
                                    showAlert(context);
                                } else {
                                    // String.valueOf turns whatever getError() returns into the
                                    // alert text.
                                    ServerUtility.showAlert(context, String.valueOf(response.body().getError()));
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseReferFriend> call, @NonNull Throwable t) {
                            // A transport failure hides the spinner and shows the fixed
                            // TransctionFailed message.
                            ServerUtility.hideNewProgressbar();
                            ServerUtility.showAlert(context, Messages.TransctionFailed);
                        }
                    });
        }
    }

    /**
     * Reuses the common alert layout with its title hidden and the thankYouFriend string as text;
     * OK both dismisses the dialog and finishes this activity.
     */
    public void showAlert(final Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        textViewTitle.setVisibility(View.GONE);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(context.getResources().getString(R.string.thankYouFriend));

        textViewOk.setOnClickListener(view -> {
            dialog.dismiss();
            finish();

        });

        dialog.show();
    }


    /**
     * Checks fields in a fixed order and reports only the first problem: own name empty, own email
     * empty, friend's name empty, own email format, friend's email empty, message empty. The
     * friend's email is checked for emptiness only. Returns true only when all six checks pass.
     */
    public boolean valid() {
        // Resetting every layout's error first means only the field that fails on this attempt
        // shows a message.
        textViewFullName.setError("");
        textViewEmail.setError("");
        textViewFriendsName.setError("");
        textViewFriendsEmail.setError("");
        textViewFriendsAddMessage.setError("");


        if (TextUtils.isEmpty(editTextFullName.getText().toString())) {
            textViewFullName.setError("Please enter your full name");
            editTextFullName.requestFocus();
            // Scrolls the form to the layout's top offset so the flagged field comes into view.
            scrollView.scrollTo(0, textViewFullName.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter your email address");
            editTextEmail.requestFocus();
            scrollView.scrollTo(0, textViewEmail.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextFriendsName.getText().toString())) {
            textViewFriendsName.setError("Please enter your friends name");
            scrollView.scrollTo(0, textViewFriendsName.getTop());
            editTextFriendsName.requestFocus();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            textViewEmail.setError("Please enter a valid email address");
            scrollView.scrollTo(0, textViewEmail.getTop());
            editTextEmail.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextFriendsEmail.getText().toString())) {
            textViewFriendsEmail.setError("Please enter your friends email");
            scrollView.scrollTo(0, textViewFriendsEmail.getTop());
            editTextFriendsEmail.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(editTextFriendsAddMessage.getText().toString())) {
            textViewFriendsAddMessage.setError("Please enter your message");
            scrollView.scrollTo(0, textViewFriendsAddMessage.getTop());
            editTextFriendsAddMessage.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Empties every input, including the prefilled own name and email; the setText calls also fire
     * the email watchers, leaving both clear icons visible.
     */
    public void clear() {
        editTextFullName.setText("");
        editTextFriendsName.setText("");
        editTextEmail.setText("");
        editTextFriendsEmail.setText("");
        editTextFriendsAddMessage.setText("");
    }

}
