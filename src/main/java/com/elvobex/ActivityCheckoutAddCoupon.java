/*
 * Lets the user enter a coupon code during checkout and apply it on the server. Submitting with an
 * empty field shows a local alert; otherwise applyCoupon posts the code with the session token. On
 * success it marks the checkout as needing a refresh and shows a dialog whose OK button closes
 * this screen. The close icon and the DONE action in the header just close the screen.
 */
package com.elvobex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.models.Coupon.ResponseApplyCoupon;
import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.utility.SessionCheckout;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCheckoutAddCoupon extends AppCompatActivity {
    Context context;
    RelativeLayout relativeLayoutSubmit;
    Session session;
    EditText editTextCoupon;
    DialogueProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_add_coupon);
        context = ActivityCheckoutAddCoupon.this;
        session = new Session(context);
        init();
        setMenu();
    }

    public void setMenu() {

        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.CHECKOUT));

        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.DONE));

        //Click Listener
        imageViewClose.setOnClickListener(v -> finish());
        textViewClear.setOnClickListener(v -> finish());
    }

    public void init() {
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        editTextCoupon = findViewById(R.id.editTextCoupon);

        // Only an empty field is caught here; a code made only of spaces is sent as it is.
        relativeLayoutSubmit.setOnClickListener(view -> {
            if (editTextCoupon.getText().toString().isEmpty()) {
                ServerUtility.showAlert(context, "Please enter coupon");
            } else {
                applyCoupon();
            }
        });
    }

    public void applyCoupon() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, session.getToken(), myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);

        apiService.applyCouponCode(editTextCoupon.getText().toString()).enqueue(new Callback<ResponseApplyCoupon>() {
            @Override
            public void onResponse(Call<ResponseApplyCoupon> call, Response<ResponseApplyCoupon> response) {
                ServerUtility.hideNewProgressbar();

                // Only HTTP 500 leads to the maintenance screen. A missing body shows nothing and
                // leaves the user on this screen.
                if (response.code() == 500) {
                    ServerUtility.redirectMaintenance(context);
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // The refresh flag is stored before the dialog appears, so it is kept even
                        // if the user leaves without pressing OK.
                        SessionCheckout.setBookingShouldRefreshShared(ActivityCheckoutAddCoupon.this, true);
                        showAlert(context, "Coupon code applied successfully!");
                    } else {
                        // A refused code shows the server's first error and keeps the typed code
                        // so the user can try again.
                        ServerUtility.showAlert(context, response.body().getError().get(0));
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseApplyCoupon> call, Throwable t) {
                // A network failure logs the message, hides the progress bar and shows the generic
                // failure message.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility.hideNewProgressbar();
                ServerUtility.showAlert(context, Messages.TransctionFailed);
            }
        });
    }

    /**
     * Builds a dialog from the common alert layout with no window title bar and replaces the
     * TransctionFailed constant with the localized fail string. OK dismisses the dialog and then
     * finishes this screen. The dialog is shown only while the activity is not finishing.
     */
    public void showAlert(Context context, String message) {
        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(message);

        textViewOk.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
