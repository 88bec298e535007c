/*
 * Shows a fixed coupon terms-and-conditions screen whose header title is set from a string
 * resource and whose back arrow closes it.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.utility.Session;

public class ActivityCouponInfo extends AppCompatActivity {

    //--------------Objects----------------

    Context context;
    Session session;

    //------------Activity Override Methods------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_info);
        context = this;
        session = new Session(context);

        setMenu();
    }


    //------------Normal Methods------------

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        ImageView imageViewIcon = findViewById(R.id.imageViewIcon);
        imageViewBack.setVisibility(View.VISIBLE);
        // With the icon GONE it takes no taps, so the listener set below, which would open another
        // copy of this same screen, cannot fire while the icon stays hidden.
        imageViewIcon.setVisibility(View.GONE);

        TextView textViewTitleHeader = findViewById(R.id.textViewTitle);
        textViewTitleHeader.setText(getResources().getString(R.string.codeTermsAndCondition));
        imageViewBack.setOnClickListener(view -> finish());
        imageViewIcon.setOnClickListener(view -> startActivity(new Intent(context, ActivityCouponInfo.class)));
    }
}
