/*
 * Lets a user leave an email to be told about a sold-out product, identified by the "product_id"
 * passed in the launching Intent. Submit runs validate(), and when the address is present and well
 * formed, notifyMe() posts it with the product id through an authorized client. On HTTP 200 the
 * keyboard is hidden and an inline panel shows the server's success text. A success flag of 1
 * closes the activity four seconds later, while any other flag shows the first server error.
 */
package com.elvobex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.models.ResponseNotifyMe;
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

@SuppressWarnings("All")
public class ActivityNotifyMail extends AppCompatActivity {
    EditText editTextEmail;
    RelativeLayout relativeLayoutSubmit,relativeLayoutNotifyToast,relativeLayoutMainNotifyMail;
    Context context;
    Session session;
    ImageView imageViewEmailClear;
    TextView textViewMessageNotify;
    TextInputLayout textViewEmail;
    DialogueProgress progressDialog;
    String product_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_mail);
        context = this;
        session = new Session(context);
        // getStringExtra returns null when the extra is absent, and that value is then sent as is
        // with the request.
        product_id = getIntent().getStringExtra("product_id");

        init();
        setMenu();

    }

    @SuppressLint("ClickableViewAccessibility")
    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.ProductSoldOut));
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewClose.setOnClickListener(view -> finish());
    }

    public void init() {
        editTextEmail = findViewById(R.id.editTextEmail);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        relativeLayoutNotifyToast = findViewById(R.id.relativeLayoutNotifyToast);
        relativeLayoutMainNotifyMail = findViewById(R.id.relativeLayoutMainNotifyMail);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        textViewMessageNotify = findViewById(R.id.textViewMessageNotify);
        textViewEmail = findViewById(R.id.textViewEmail);

        imageViewEmailClear.setOnClickListener(view -> editTextEmail.setText(""));

        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any change, including clearing, shows the clear icon; nothing here hides it
                // again.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        relativeLayoutSubmit.setOnClickListener(view -> {
            if (validate())
                notifyMe();
        });
    }

    /**
     * Builds a fresh holder and client from the session token on each call and enqueues the
     * request without a connectivity check, so an offline device ends in onFailure.
     */
    public void notifyMe() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        final MyServiceHolder holder = new MyServiceHolder();
        String token = session.getToken();
        holder.set(ApiClient.getNewAuthorizedClient(context,token,holder).create(ApiInterface.class));
        holder.get().notifyMe(editTextEmail.getText().toString(),product_id).enqueue(new Callback<ResponseNotifyMe>() {
            @Override
            public void onResponse(Call<ResponseNotifyMe> call, Response<ResponseNotifyMe> response) {
                ServerUtility.hideNewProgressbar();
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                // Only status 200 gives feedback; other non-500 codes leave the form unchanged.
                if (response.code() == 200) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the root layout's window token before the
                    // result panel is shown.
                    imm.hideSoftInputFromWindow(relativeLayoutMainNotifyMail.getWindowToken(), 0);
                    relativeLayoutNotifyToast.setVisibility(View.VISIBLE);
                    // The panel shows this text for either outcome; it is hidden only by the
                    // delayed success branch below.
                    textViewMessageNotify.setText(response.body().getTextSuccess());
                    if(response.body().getSuccess() == 1){
                        // After 4000 ms the panel is hidden and the activity finished; the Handler
                        // posts to the thread that created it, here the main thread where
                        // Retrofit's Android callbacks run.
                        new Handler().postDelayed(() -> {
                            relativeLayoutNotifyToast.setVisibility(View.GONE);
                            finish();
                        }, 4000);
                    }
                    else {
                        // The try/catch covers an empty or missing error list by printing the
                        // trace instead of showing an alert.
                        try {
                            ServerUtility.showAlert(context, response.body().getError().get(0));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseNotifyMe> call, Throwable t) {
                ServerUtility.hideNewProgressbar();
                t.printStackTrace();
            }
        });
    }

    public boolean validate() {
        textViewEmail.setError("");
        if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter Email Address");
            return false;
        }
        else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            textViewEmail.setError("Please enter a valid email address.");
            return false;
        }

        return true;
    }
}
