/*
 * Lets the user type a checkout message and stores it through SessionCheckout before closing.
 * onCreate inflates the layout, wires the submit button in init, then sets up the header in
 * setMenu. The close icon and the Done label both just finish the screen without storing anything,
 * so the submit button is the only path that saves the text.
 */
package com.elvobex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.utility.SessionCheckout;

public class ActivityCheckoutAddMessage extends AppCompatActivity {

    //--------------Objects----------------

    Context context;
    Session session;
    EditText editTextMessage;
    RelativeLayout relativeLayoutSubmit;

    //------------Activity Override Methods------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_add_message);
        context = this;
        session = new Session(context);
        init();
        setMenu();
    }


    //------------Normal Methods------------

    public void setMenu() {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        imageViewClose.setVisibility(View.VISIBLE);

        TextView textViewTitleHeader = findViewById(R.id.textViewTitle);
        textViewTitleHeader.setText(getResources().getString(R.string.CHECKOUT));

        TextView textViewClear = findViewById(R.id.textViewClear);
        textViewClear.setText(getResources().getString(R.string.DONE));

        imageViewClose.setOnClickListener(view -> finish());
        textViewClear.setOnClickListener(view -> finish());
    }

    public void init() {
        relativeLayoutSubmit = findViewById(R.id.relativeLayoutSubmit);
        editTextMessage = findViewById(R.id.editTextMessage);
        relativeLayoutSubmit.setOnClickListener(view -> {
            // Only an empty field is rejected; text made of spaces passes this check and is stored
            // as typed.
            if (editTextMessage.getText().toString().isEmpty()) {
                ServerUtility.showAlert(context, "Please enter message");
            }
            else {
                // The message is saved before finish(), so whichever screen comes back into view
                // can read it from SessionCheckout.
                SessionCheckout.setBookingExtraMessageShared(context,editTextMessage.getText().toString());
                finish();
            }
        });
    }
}
