/*
 * Opens the app at the dashboard after deciding whether a token must be fetched first. If a token
 * is already saved in the session, the network is skipped and the app moves on after a two-second
 * delay. Otherwise a token is requested with basic credentials and saved through the session, and
 * only then is the dashboard started. On a server or network failure the app shows an alert or the
 * maintenance screen.
 */
package com.elvobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.Token.ResponseToken;
import com.elvobex.utility.Messages;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;

import okhttp3.Credentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    Context context;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        session = new Session(context);
        // Reset on each launch, before any later screen can read it.
        session.setPrefValue("isUpdate", false);
        getToken();
    }

    public void getToken() {
        if (isFinishing())
            return;
        String storedToken = session.getPrefValue("token");
        if (!TextUtils.isEmpty(storedToken)) {
            Log.e("TOKEN", "getToken: stored token found");
            // Runs on the main thread after 2000 ms, so the splash layout stays visible for two
            // seconds before the dashboard replaces it.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(context, ActivityDashboard.class));
                finish();
            }, 2000);
        } else {
            String token = Credentials.basic("api", "YOUR_API_PASSWORD");
            Call<ResponseToken> callToken = ApiClient.getClient().getToken(token);
            callToken.enqueue(new Callback<ResponseToken>() {
                @Override
                public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                    // Any response without a body, or with code 500, goes to the maintenance
                    // screen.
                    if (response.body() != null && response.code() != 500) {
                        // A body with no data only raises an alert; the splash stays open and
                        // nothing retries the request.
                        if (response.body().getData() != null) {
                            session.setUser(response.body());
                            startActivity(new Intent(context, ActivityDashboard.class));
                            finish();
                            Log.e("GET TOKEN", response.body().toString());
                        } else {
                            ServerUtility.showAlert(context, Messages.TransctionFailed);
                        }
                    } else {
                        ServerUtility.redirectMaintenance(SplashActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ResponseToken> call, Throwable t) {
                    // Network errors and unreadable responses arrive here rather than in
                    // onResponse, and they get the same alert as a body with no data.
                    t.printStackTrace();
                    ServerUtility.showAlert(context, Messages.TransctionFailed);
                }
            });
        }
    }
}
