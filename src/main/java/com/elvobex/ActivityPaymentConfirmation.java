package com.elvobex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.utility.SessionCheckout;

/**
 * Order result screen opened by ActivityCheckout. Shows whether the payment succeeded, as stored in
 * SessionCheckout, and the orderNumber, totalAmount and paymentMethod extras when present. It sets
 * no result; its button returns to a fresh dashboard.
 */
public class ActivityPaymentConfirmation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        TextView textViewPaymentStatus = findViewById(R.id.textViewPaymentStatus);
        textViewPaymentStatus.setText(SessionCheckout.getBookingPaymentStatusShared(this)
                ? R.string.paymentConfirmationSuccess : R.string.paymentConfirmationFailed);
        setLine(R.id.textViewOrderNumber, R.string.paymentConfirmationOrderNumber, getIntent().getStringExtra("orderNumber"));
        setLine(R.id.textViewTotalAmount, R.string.paymentConfirmationTotal, getIntent().getStringExtra("totalAmount"));
        setLine(R.id.textViewPaymentMethod, R.string.paymentConfirmationMethod, getIntent().getStringExtra("paymentMethod"));

        findViewById(R.id.textViewBackToHome).setOnClickListener(view -> {
            // The checkout screens below are dropped, so back from the dashboard leaves the app.
            Intent intent = new Intent(this, ActivityDashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * A missing value hides its line; one failure path starts this screen without extras.
     */
    private void setLine(int viewId, int format, String value) {
        TextView textView = findViewById(viewId);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getString(format, value));
        }
    }
}
