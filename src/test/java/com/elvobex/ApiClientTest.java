/*
 * Checks that the authorized Retrofit client renews an expired token. Each test starts a store
 * server whose tokens expire quickly, logs in with basic credentials, and keeps the token in a
 * Session that the client reads and updates. An API call is then made after the token has aged.
 * The first test expects a 200 with the cart intact and a new token stored. The second test
 * expects a 401 and the session marked expired when the server refuses renewal.
 */
package com.elvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Credentials;
import retrofit2.Response;
import storeserver.StoreServer;

/** ApiClient's token refresh (job 38) against a store server whose tokens live 300 ms. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StoreServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Session session = new Session(context);

    @Before
    public void startServer() throws Exception {
        server = StoreServer.start(0, 300);
        // Points the app's base URL at this server before the token request on the next line is
        // made.
        System.setProperty("elvobex.baseUrl", server.baseUrl());
        session.setUser(ApiClient.getClient().getToken(Credentials.basic("api", "YOUR_API_PASSWORD")).execute().body());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ApiInterface service() {
        MyServiceHolder holder = new MyServiceHolder();
        // The client is given the holder before the service exists, so the holder is filled
        // afterwards with the service that client created.
        holder.set(ApiClient.getNewAuthorizedClient(context, session.getToken(), holder).create(ApiInterface.class));
        return holder.get();
    }

    @Test
    public void expiredTokenIsRefreshedKeepingTheCartAndTheCallRetried() throws Exception {
        String old = session.getToken();
        assertEquals(1, (int) service().addToCart("103", "2").execute().body().getSuccess());
        // 400 ms outlasts the 300 ms token life, so the next call goes out with an expired token.
        Thread.sleep(400);
        Response<ResponseGetCart> cart = service().getCart().execute();
        assertEquals(200, cart.code());
        assertEquals(2, (int) cart.body().getData().getTotalProductCount());
        // The stored token must differ from the one saved at login, so the renewal wrote back into
        // the session.
        assertNotEquals(old, session.getToken());
        assertFalse(session.isTokenExpired());
    }

    @Test
    public void refusedRefreshMarksTheTokenExpired() throws Exception {
        // With the secret changed, the server will not renew the aged token, so the call below has
        // to end as a 401.
        server.setApiSecret("rotated");
        Thread.sleep(400);
        assertEquals(401, service().getCart().execute().code());
        assertTrue(session.isTokenExpired());
    }
}
