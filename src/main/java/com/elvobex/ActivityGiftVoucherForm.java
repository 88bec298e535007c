/*
 * Collects sender and recipient details for a gift voucher, lets the user pick an amount from a
 * dialog, and submits the order through the authorized API client. onCreate creates the session,
 * then init wires the fields and fills in the sender's name and email from stored preferences, and
 * setMenu sets up the top bar. Tapping submit runs valid(), which stops at the first empty field,
 * and buyGiftVoucher runs only if every check passes. The amount dialog and this screen share the
 * class-wide selectedText, which is copied into the voucher field when the dialog's OK is tapped.
 * A successful response clears the form and opens the cart screen.
 */
package com.elvobex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.adapters.AdapterSelectAmount;
import com.elvobex.menu.Menu;
import com.elvobex.models.ReferFriend.ResponseReferFriend;
import com.elvobex.utility.DelayedProgressDialog;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityGiftVoucherForm extends AppCompatActivity {
    Context context;
    TextInputLayout textViewFullName, textViewEmail, textViewPhoneNumber, textViewRecipientName, textViewRecipientEmail, textViewRecipientPhoneNumber, textViewMessage;
    EditText editTextFullName, editTextEmail, editTextPhoneNumber, editTextPickVoucher, editTextRecipientName, editTextRecipientEmail, editTextRecipientPhoneNumber, editTextMessage;
    RelativeLayout relativeLayoutSubmit;
    Session session;
    DelayedProgressDialog progressDialog;
    ScrollView scrollView;
    ImageView imageViewRecipientEmailClear, imageViewEmailClear;
    Button buttonPickVoucher;
    /**
     * Class-wide rather than per instance, so a value left here outlives this screen and is seen
     * by the next instance of it and by any other class that reads it.
     */
    public static String selectedText = "";
    public static int selectedAmount = -1;
    AdapterSelectAmount adapterSelectAmount;
    /**
     * Ten amount entries built once in init; each opening of the amount dialog wraps this same
     * list in a new adapter.
     */
    ArrayList<Menu> arrayListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_voucher_form);
        context = this;
        // The session must exist before init, which reads the stored name and email from it.
        session = new Session(context);
        init();
        setMenu();
    }


    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(context.getResources().getString(R.string.buyAGiftVoucher));
        imageViewClose.setOnClickListener(v -> {
            finish();
        });
    }

    //View Init
    public void init() {
        textViewFullName = findViewById(R.id.textViewFullName);
        textViewEmail = findViewById(R.id.textViewEmail);
        textViewPhoneNumber = findViewById(R.id.textViewPhoneNumber);
        textViewRecipientName = findViewById(R.id.textViewRecipientName);
        textViewRecipientEmail = findViewById(R.id.textViewRecipientEmail);
        textViewRecipientPhoneNumber = findViewById(R.id.textViewRecipientPhoneNumber);
        textViewMessage = findViewById(R.id.textViewMessage);
        editTextFullName = findViewById(R.id.editTextFullName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPhoneNumber = findViewById(R.id.editTextPhoneNumber);
        editTextPickVoucher = findViewById(R.id.editTextPickVoucher);
        editTextRecipientName = findViewById(R.id.editTextRecipientName);
        editTextRecipientEmail = findViewById(R.id.editTextRecipientEmail);
        editTextRecipientPhoneNumber = findViewById(R.id.editTextRecipientPhoneNumber);
        editTextMessage = findViewById(R.id.editTextMessage);
        imageViewEmailClear = findViewById(R.id.imageViewEmailClear);
        imageViewRecipientEmailClear = findViewById(R.id.imageViewRecipientEmailClear);
        buttonPickVoucher = findViewById(R.id.buttonPickVoucher);
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        scrollView = findViewById(R.id.scrollView);
        // show the clear buttons once the email fields are edited
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for changes made in code. The watcher is attached before init
                // sets the stored email, so the clear icon is already visible when the screen
                // opens with that email. Emptying the field through the icon also fires it, so the
                // icon stays shown.
                imageViewEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextRecipientEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                imageViewRecipientEmailClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imageViewEmailClear.setOnClickListener(v -> {
            editTextEmail.setText("");
        });
        imageViewRecipientEmailClear.setOnClickListener(v -> {
            editTextRecipientEmail.setText("");
        });
        // Joins the stored first and last names with one space, e.g. first "A" and last "B" give
        // "A B".
        editTextFullName.setText(session.getPrefValue("firstName") + " " + session.getPrefValue("lastName"));
        editTextEmail.setText(session.getPrefValue("username"));
        // onClick Listener
        relativeLayoutSubmit.setOnClickListener(v -> {
            // The request is sent only when every required field passes; a failing check has
            // already set the error and scrolled to the field.
            if (valid()) {
                buyGiftVoucher();
            }
        });
        // The order of additions is the order the rows appear in the dialog, and each row uses the
        // same checkbox selector drawable.
        arrayListData = new ArrayList<>();
        arrayListData.add(new Menu(getString(R.string.ten), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.twnety), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.thirty), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.foutry), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.fifty), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.sixty), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.seven), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.eighty), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.ninty), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        arrayListData.add(new Menu(getString(R.string.hundread), ResourcesCompat.getDrawable(getResources(), R.drawable.selector_checkbox, null)));
        buttonPickVoucher.setOnClickListener(v -> {
            selectAmount();
        });
    }

    /**
     * Builds a fresh untitled dialog each time the pick button is tapped; the transparent window
     * background leaves only the dialog layout's own drawing visible.
     */
    private void selectAmount() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_drop_down);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageViewClose = dialog.findViewById(R.id.imageViewClose);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        RelativeLayout relativeLayoutOk = dialog.findViewById(R.id.relativeLayoutOk);
        RecyclerView recyclerViewAmount = dialog.findViewById(R.id.recyclerViewAmount);
        // A new adapter is created on each opening, always over the same arrayListData built in
        // init.
        adapterSelectAmount = new AdapterSelectAmount(context, arrayListData);
        recyclerViewAmount.setAdapter(adapterSelectAmount);
        recyclerViewAmount.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        relativeLayoutOk.setOnClickListener(v -> {
            // Copies the class-wide selectedText as it is at tap time; if nothing has changed it
            // since start, the voucher field gets the initial empty string. Closing with the X
            // leaves the field unchanged.
            editTextPickVoucher.setText(selectedText);
            dialog.dismiss();
        });
        textViewTitle.setText(getText(R.string.selectAmount));
        imageViewClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Empties every form field, including the name and email that init filled in. It is called
     * after a successful purchase and before the cart screen opens, so coming back here shows a
     * blank form.
     */
    public void clear() {
        editTextFullName.setText("");
        editTextEmail.setText("");
        editTextPhoneNumber.setText("");
        editTextPickVoucher.setText("");
        editTextRecipientName.setText("");
        editTextRecipientEmail.setText("");
        editTextRecipientEmail.setText("");
        editTextRecipientPhoneNumber.setText("");
        editTextMessage.setText("");
    }

    /**
     * When ServerUtility.isOnline reports no connection, nothing happens: no request, no progress
     * bar and no message.
     */
    private void buyGiftVoucher() {
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showNewProgressbar(getSupportFragmentManager());
            // The holder is passed to the client builder before it holds a service and is filled
            // two lines below, so it must be set before myServiceHolder.get() is called for the
            // request.
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            ApiInterface apiService = ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);
            // Arguments run recipient name, email and phone, then sender name, email and phone,
            // then the message and the voucher text. The order must match applyForGiftVoucher's
            // parameters, because they are all plain strings and a swap would still compile.
            Call<ResponseReferFriend> call = myServiceHolder.get().applyForGiftVoucher(editTextRecipientName.getText().toString(), editTextRecipientEmail.getText().toString(),
                    editTextRecipientPhoneNumber.getText().toString(), editTextFullName.getText().toString(), editTextEmail.getText().toString(),
                    editTextPhoneNumber.getText().toString(), editTextMessage.getText().toString(), editTextPickVoucher.getText().toString());
            call.enqueue(new Callback<ResponseReferFriend>() {
                @Override
                public void onResponse(Call<ResponseReferFriend> call, Response<ResponseReferFriend> response) {
                    // The progress bar is hidden first, so every branch below, including the 500
                    // redirect and a null body, leaves no spinner behind.
                    ServerUtility.hideNewProgressbar();
                    // A 500 status sends the user to the maintenance screen and skips all body
                    // handling.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                        return;
                    }
                    // Retrofit leaves the body null for non-2xx responses, so any other failing
                    // status ends here with no message.
                    if (response.body() != null) {
                        // Only success == 1 counts as a purchase. Any other value shows the
                        // server's error as an alert and leaves the form filled for another try.
                        if (response.body().getSuccess() == 1) {
                            clear();
                            Intent intent = new Intent(context, ActivityCartView.class);
                            intent.putExtra("isFromVoucher", true);
                            startActivity(intent);
                        } else {
                            ServerUtility.showAlert(context, String.valueOf(response.body().getError()));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseReferFriend> call, Throwable t) {
                    // Network or parsing failures end here with the fixed failure message, and the
                    // form keeps its contents.
                    ServerUtility.hideNewProgressbar();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }

    /**
     * Shows a thank-you dialog with its title hidden; tapping OK closes this whole activity rather
     * than only the dialog.
     */
    public void showAlert(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewOk = dialog.findViewById(R.id.textViewOk);
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewTitle.setVisibility(View.GONE);
        textViewDescription.setText(context.getResources().getString(R.string.thankYouFriend));
        textViewOk.setOnClickListener(v -> {
            finish();
        });
        // A dialog shown on an activity that is already finishing cannot attach its window, so it
        // is shown only while the activity is still active.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    //Validation
    public boolean valid() {
        // Clears errors left from an earlier attempt before checking again; only the first empty
        // field in the order below gets a new error.
        textViewFullName.setError("");
        textViewEmail.setError("");
        textViewPhoneNumber.setError("");
        textViewRecipientName.setError("");
        textViewRecipientEmail.setError("");
        textViewRecipientPhoneNumber.setError("");
        textViewMessage.setError("");
        // Fields are checked in form order and the first empty one wins. For example, with the
        // name filled and the email empty, only the email is flagged, focused and scrolled to (y =
        // top of its layout), and the later fields are not examined. Text of only spaces counts as
        // filled.
        if (TextUtils.isEmpty(editTextFullName.getText().toString())) {
            textViewFullName.setError("Please enter your full name");
            editTextFullName.requestFocus();
            scrollView.scrollTo(0, textViewFullName.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            textViewEmail.setError("Please enter your email address");
            editTextEmail.requestFocus();
            scrollView.scrollTo(0, textViewEmail.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextPhoneNumber.getText().toString())) {
            textViewPhoneNumber.setError("Please enter phone number");
            editTextPhoneNumber.requestFocus();
            scrollView.scrollTo(0, textViewPhoneNumber.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextRecipientName.getText().toString())) {
            textViewRecipientName.setError("Please enter recipient name");
            editTextRecipientName.requestFocus();
            scrollView.scrollTo(0, textViewRecipientName.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextRecipientEmail.getText().toString())) {
            textViewRecipientEmail.setError("Please enter recipient email address");
            editTextRecipientEmail.requestFocus();
            scrollView.scrollTo(0, textViewRecipientEmail.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextRecipientPhoneNumber.getText().toString())) {
            textViewRecipientPhoneNumber.setError("Please enter recipient phone number");
            editTextRecipientPhoneNumber.requestFocus();
            scrollView.scrollTo(0, textViewRecipientPhoneNumber.getTop());
            return false;
        } else if (TextUtils.isEmpty(editTextMessage.getText().toString())) {
            textViewMessage.setError("Please enter message");
            editTextMessage.requestFocus();
            scrollView.scrollTo(0, textViewMessage.getTop());
            return false;
        }
        // Reached only when all seven checked fields hold at least one character.
        return true;
    }
}
