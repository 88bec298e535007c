/*
 * Shows a payment page in a WebView and reports the outcome back to the activity that started it.
 * The URL comes from the "data" intent extra and is loaded with the session token as an
 * Authorization header. A progress dialog stays up until a page finishes loading. Each navigation
 * is checked: a URL that signals success or failure ends the activity with an "isSuccess" boolean
 * extra, and the back arrow or back key ends it with false.
 */
package com.elvobex;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.ArrayMap;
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
import com.elvobex.utility.Session;

public class ConfirmOrderWeb extends AppCompatActivity {
    WebView webView;
    Session session;
    private DialogueProgress progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_web);
        session = new Session(getApplicationContext());
        setMenu();
        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Pages loaded over HTTPS may not pull in plain HTTP resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "shouldOverrideUrlLoading: " + webView.getUrl() + "--" + url);

                // "success" must not follow a lowercase letter. So ".../pay/success?id=7" ends
                // with true, while ".../unsuccessful" fails this test and then matches neither
                // failure word, so it keeps loading.
                if (url.matches(".*(?<![a-z])success.*")) {
                    Intent output = new Intent();
                    output.putExtra("isSuccess", true);
                    setResult(500, output);
                    finish();
                } else if (url.contains("failure") || url.contains("payment-failed")) {
                    Intent output = new Intent();
                    output.putExtra("isSuccess", false);
                    setResult(500, output);
                    finish();
                }
                // Returning false lets the WebView go on loading the URL itself, even after
                // finish() has been called above.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.i("TAG", "onReceivedSslError: " + error);
                // The default handler cancels the load, so a page with a certificate error is not
                // shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TAG", "Finished loading URL: " + url);
                // Closes the dialog opened before loading; this runs for every page that finishes,
                // not only the first.
                ServerUtility.hideNewProgressbar();
            }
        });

        progressBar = new DialogueProgress();
        // Shown before loadUrl so that the dialog covers the whole first load.
        ServerUtility.showNewProgressbar(getSupportFragmentManager());

        Log.e("html", "onCreate: " + getIntent().getStringExtra("data"));
        ((TextView) findViewById(R.id.textViewData)).setText(getIntent().getStringExtra("data"));
        webView.getSettings().setJavaScriptEnabled(true);
        ArrayMap<String, String> extraHeaders = new ArrayMap<>();
        // Extra headers go only with this initial request; later navigations inside the WebView
        // are sent without them.
        extraHeaders.put("Authorization", session.getToken());
        webView.loadUrl(getIntent().getStringExtra("data"), extraHeaders);
    }

    public void setMenu() {

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        textViewTitle.setText(getString(R.string.online_payment));
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);

        imageViewBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent output = new Intent();
        // Leaving by back always reports failure, with the same result code as the WebView
        // outcomes, so the caller tells the cases apart only by "isSuccess".
        output.putExtra("isSuccess", false);
        setResult(500, output);
        finish();
        super.onBackPressed();
    }
}
