/*
 * Shows a payment page in a WebView and reports the outcome to the activity that started it.
 * onCreate enables cookies, DOM storage and JavaScript, and blocks mixed content. It then shows a
 * progress dialog and renders the HTML from the "gate_way" extra, hiding the dialog when a page
 * finishes. Navigations are checked for success or failure addresses, and each one sets result
 * code 200 with a boolean "isSuccess" extra and closes the screen. Back navigation reports failure
 * in the same way.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.utility.DialogueProgress;
import com.elvobex.utility.ServerUtility;

public class ActivityCardOtp extends AppCompatActivity {

    Context context;
    WebView webView;
    DialogueProgress progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_otp);
        context = this;
        setMenu();
        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView,true);
        // An HTTPS page here may not load any HTTP resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: "+webView.getUrl()+"--"+url );
                // Matches "success" when no lowercase letter precedes it:
                // ".../payment/success?id=1" matches, while ".../unsuccessful" does not.
                if (url.matches(".*(?<![a-z])success.*")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",true);
                    setResult(200, intent);
                    finish();
                }

                // A plain substring test, so ".../payment-failed" and ".../failure" both report
                // isSuccess false.
                if (url.contains("failure") || url.contains("payment-failed")) {
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess",false);
                    setResult(200, intent);
                    finish();
                }

                // Returning false lets the WebView load the URL itself, even after a result has
                // been set.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: "+error);
                // Never load a payment page over an untrusted connection
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                Log.i("TAG", "Finished loading URL: " +url);
                // Runs for every finished page, so later navigations also clear the dialog.
                ServerUtility.hideNewProgressbar();
            }
        });

        progressBar = new DialogueProgress();
        // Shown before loading starts so it stays visible until the first onPageFinished.
        ServerUtility.showNewProgressbar(getSupportFragmentManager());
        webView.getSettings().setJavaScriptEnabled(true);
        // The extra holds HTML markup, not a URL, and it is rendered with no base URL.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("gate_way"), "text/html", "UTF-8", null);
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        textViewTitle.setText(getString(R.string.online_payment));

        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(view -> onBackPressed());
    }


    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives isSuccess false, the same as the
        // failure path.
        Intent intent = new Intent();
        intent.putExtra("isSuccess",false);
        setResult(200, intent);
        finish();
        super.onBackPressed();
    }
}
