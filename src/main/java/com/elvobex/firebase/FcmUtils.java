/*
 * Registers the device's push token with the backend. It builds an authorized API client from the
 * stored session token and posts the push token with the platform and the user's notification
 * choice. An empty or 500 reply sends the user to the maintenance screen. The messaging service
 * calls it whenever a new token arrives.
 */
package com.elvobex.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.elvobex.models.ResponseError;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmUtils {
    /**
     * The token is only sent while a session token is stored, so a token refreshed before the app
     * has its access token is not sent from here. The preference goes as "1" or "0".
     */
    public static void sendRegistrationToServer(final Context context, String refreshedToken) {
        Session session = new Session(context);
        final String token = session.getToken();
        final MyServiceHolder myServiceHolder = new MyServiceHolder();
        if (!TextUtils.isEmpty(session.getPrefValue(Session.TOKEN))){
            // The holder goes to the client builder first and only afterwards receives the
            // interface built from that client; get() on the next line reads that interface back.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context,token,myServiceHolder).create(ApiInterface.class));
            Call<ResponseError> call = myServiceHolder.get().setNotification(refreshedToken, "android",Session.isPhoneNotification(context)?"1":"0");
            call.enqueue(new Callback<ResponseError>() {
                @Override
                public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                    // A missing body counts as failure whatever the status, so an error status
                    // with no body also leads to the maintenance redirect.
                    if (response.body() != null && response.code() != 500) {
                        if (response.body().getSuccess() == 1) {
                            System.out.println(response.body());
                        }
                    } else {
                        ServerUtility.redirectMaintenance(context);
                    }
                }

                @Override
                public void onFailure(Call<ResponseError> call, Throwable t) {
                    // Network failures are only printed, and nothing retries the registration.
                    System.out.println(t.getMessage());
                }
            });
        }

    }
}
