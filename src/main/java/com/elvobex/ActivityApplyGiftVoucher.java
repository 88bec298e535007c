/*
 * Lets the user enter a gift voucher code and sends it to the server for the current session. The
 * submit button rejects an empty field, then applyGitVoucher shows a progress bar, posts the code
 * and hides the bar when the call returns or fails. On success it sets the checkout session's
 * refresh-voucher flag and shows this class's own alert, whose OK button closes the screen. Server
 * errors use ServerUtility's alert and keep the screen open for another try.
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

import com.elvobex.models.ResponseApplyVoucher;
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

public class ActivityApplyGiftVoucher extends AppCompatActivity {
    Context context;
    Session session;
    DialogueProgress progressDialog;

    RelativeLayout relativeLayoutSubmit;
    EditText editTextGiftVoucher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_gift_voucher);
        context = this;
        session=new Session(context);

        init();
        setMenu();

    }


    /**
     * Both the close icon and the DONE text only finish the activity; neither applies or saves
     * anything.
     */
    public void setMenu()
    {
        ImageView imageViewClose=findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);

        TextView textViewTitle=findViewById(R.id.textViewTitle);
        textViewTitle.setText(context.getResources().getString(R.string.CHECKOUT));

        TextView textViewClear=findViewById(R.id.textViewClear);
        textViewClear.setText(context.getResources().getString(R.string.DONE));

        imageViewClose.setOnClickListener(v -> {
            finish();
        });

        textViewClear.setOnClickListener(v -> {
            finish();
        });

    }


    public void init()
    {
        relativeLayoutSubmit=findViewById(R.id.relativeLayoutSubmit);
        editTextGiftVoucher=findViewById(R.id.editTextGiftVoucher);

        relativeLayoutSubmit.setOnClickListener(v -> {
            // Only an exactly empty field is rejected, so a code made of spaces is still sent.
            if(editTextGiftVoucher.getText().toString().isEmpty())
            {
                ServerUtility.showAlert(context,"Please enter gift voucher");
            }
            else {
                applyGitVoucher();
            }
        });
    }

    public void applyGitVoucher() {
        progressDialog = new DialogueProgress();
        ServerUtility.showNewProgressbar(getSupportFragmentManager());

        MyServiceHolder mHolder = new MyServiceHolder();
        String token = session.getToken();
        // As on the other screens, the client is built per call from the session token, and the
        // holder is passed in before it is filled.
        mHolder.set(ApiClient.getNewAuthorizedClient(context, token, mHolder).create(ApiInterface.class));
        mHolder.get().applyGitVoucher(editTextGiftVoucher.getText().toString()).enqueue(new Callback<ResponseApplyVoucher>() {
            @Override
            public void onResponse(Call<ResponseApplyVoucher> call, Response<ResponseApplyVoucher> response) {
                // The bar is hidden before anything else, so it is gone whichever branch follows,
                // including the maintenance redirect.
                ServerUtility. hideNewProgressbar();
                if(response.body() != null &&response.code()!=500) {
                    if (response.body().getSuccess() == 1) {
                        // Records in the checkout session that vouchers need refreshing. It is set
                        // before the alert, so it stays set however the dialog is closed.
                        SessionCheckout.setRefreshVoucher(ActivityApplyGiftVoucher.this,true);
                        showAlert(context, "Gift voucher applied successfully!");
                    }  else {
                        // Only the first server error is shown, and the screen stays open for
                        // another code.
                        ServerUtility.showAlert(context, response.body().getError().get(0));
                    }
                }else {
                    ServerUtility.redirectMaintenance(ActivityApplyGiftVoucher.this);
                }

            }
            @Override
            public void onFailure(Call<ResponseApplyVoucher> call, Throwable t) {
                // A failure only logs and hides the progress bar; the user sees no message.
                Log.v("TAG", "onFailure" + t.getMessage());
                ServerUtility. hideNewProgressbar();
            }
        });
    }
    /**
     * Shows a title-less dialog with a transparent window background and msg as its text. The
     * generic Messages.TransctionFailed key is first replaced with the localized failMessage
     * string. Pressing OK dismisses the dialog and also finishes this activity, so a success
     * message always ends the screen.
     */
    public void showAlert(Context context, String msg) {

        if (msg.equals(Messages.TransctionFailed)) {
            msg = context.getString(R.string.failMessage);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewOk = dialog.findViewById(R.id.textViewOk);

        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(msg);

        textViewOk.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        // Skipped while the activity is finishing, since a dialog cannot be attached to a window
        // that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

}
