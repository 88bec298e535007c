package com.elvobex.webapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvobex.models.Token.ResponseToken;
import com.elvobex.utility.Session;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.elvobex.webapi.RefreshMechanism.OldToken;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * The store address, read on every call: the "elvobex.baseUrl" system property points a run
     * or a test at another server.
     */
    public static String baseUrl() {
        return System.getProperty("elvobex.baseUrl", "https://www.storefront.example/");
    }

    /**
     * Sends no Authorization header of its own; callers pass it per request.
     */
    public static ApiInterface getClient() {
        return build(BASE_CLIENT).create(ApiInterface.class);
    }

    /**
     * Requests without an Authorization header of their own get the bearer. A 401 gets a new
     * token through the holder's service and the request is sent once more with it.
     */
    public static Retrofit getNewAuthorizedClient(Context context, String bearer, MyServiceHolder holder) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().header("Authorization") != null ? chain.request()
                        : chain.request().newBuilder().header("Authorization", bearer).build()))
                .authenticator((route, response) -> refreshToken(context, holder, response))
                .build();
        return build(client);
    }

    private static Request refreshToken(Context context, MyServiceHolder holder, Response response) throws IOException {
        String sent = response.request().header("Authorization");
        // A retried request or the token call itself (Basic credentials) is not refreshed again.
        if (response.priorResponse() != null || sent == null || !sent.startsWith("Bearer ")) {
            return null;
        }
        Session session = new Session(context);
        synchronized (ApiClient.class) {
            // Another call may have refreshed the token meanwhile: use that one.
            if (!sent.equals(session.getToken())) {
                return response.request().newBuilder().header("Authorization", session.getToken()).build();
            }
            retrofit2.Response<ResponseToken> token = holder.get().getToken(Credentials.basic("api", "YOUR_API_PASSWORD"),
                    new OldToken(sent.substring("Bearer ".length()))).execute();
            boolean refreshed = token.body() != null && token.body().getData() != null;
            session.setPrefValue(Session.ISTOKENEXPIRED, !refreshed);
            if (!refreshed) {
                return null;
            }
            session.setUser(token.body());
        }
        return response.request().newBuilder().header("Authorization", session.getToken()).build();
    }

    private static Retrofit build(OkHttpClient client) {
        // Callbacks run on the main thread, as Retrofit does on a device.
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
