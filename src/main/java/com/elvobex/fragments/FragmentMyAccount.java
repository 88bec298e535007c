/*
 * Shows the account screen: it loads the user's name on every resume, keeps a phone-notification
 * switch in step with a saved preference and the server, shows a cart badge count, and sends each
 * row to another screen, a web page, a phone call, or logout or login. onCreateView caches the
 * inflated view, so init and setMenu run once per fragment instance, while onResume reruns
 * getAccountInfo. A successful account reply chains setNotification and then getCart. Firebase
 * fills newToken asynchronously in init, and setNotification reads it. The switch listener is
 * detached while a failed change is reverted, so the revert does not send another request.
 */
package com.elvobex.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvobex.ActivityAddressList;
import com.elvobex.ActivityCartView;
import com.elvobex.ActivityChangePassword;
import com.elvobex.ActivityEditAccountInfo;
import com.elvobex.ActivityOrderList;
import com.elvobex.ActivityWishlist;
import com.elvobex.R;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.menu.FragmentDashboard;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.GetAccountInfo.ResponseGetAccountInfo;
import com.elvobex.models.Logout.ResponseLogout;
import com.elvobex.models.ResponseError;
import com.elvobex.utility.DelayedProgressDialog;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class FragmentMyAccount extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The hosting activity, set once in onCreateView. Intents, alerts, the session and every API
     * client use it.
     */
    Context context;
    DelayedProgressDialog progressDialog;
    View rootView;
    RelativeLayout relativeLayoutMyAddresses, relativeLayoutMyOrderList, relativeLayoutChangePass, relativeLayoutMyInformation, relativeLayoutFavourites,
            relativeLayoutLogout, relativeLayoutPrivacyPolicy, relativeLayoutDeliveryInformation, relativeLayoutContactUs, relativeLayoutTermsCondition;
    TextView textViewName;
    Session session;
    SwitchCompat switchNotifications;
    /**
     * FCM registration token. It is set only when the user is logged in at init time and the
     * Firebase task succeeds, and it stays null until then. setNotification sends whatever it
     * holds at the moment of the call.
     */
    private String newToken;
    LinearLayout linearLayoutMainMyAccount;
    /**
     * Cart icon in the toolbar. getCart sets its badge to the cart's product count.
     */
    ImageBadgeView imageViewEndOption;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips init and setMenu when the view is requested again, so
        // listeners, the restored switch state and the token fetch are not redone for this
        // instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // context must be set before Session and init run, because both use it.
        context = getActivity();
        session = new Session(context);
        // init must run before the first onResume, because onResume uses the shimmer container
        // that init looks up.
        init();
        setMenu();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the shimmer and refetches account info. The shimmer stops when
        // the reply or a network failure comes in.
        mShimmerViewContainer.startShimmer();
        getAccountInfo();
    }

    /**
     * Runs on each toggle of the switch. When the user is logged out, only an alert is shown: the
     * switch keeps its new position and the preference is not changed.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (session.isLogin()) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showNewProgressbar(getActivity().getSupportFragmentManager());
            setNotification();
        } else {
            ServerUtility.showAlert(context, "You must login or create an account to turn on notification");
        }
    }


    /**
     * Sends the FCM token, the platform label and the switch's current state as "1" or "0". A 200
     * reply with success 1 stores the switch state in the preference. A 200 reply with any other
     * success value forces both the preference and the switch to off. Other status codes and
     * network failures only hide the progress bar. It is called from the toggle and after each
     * successful account fetch, so every resume sends the current state again.
     */
    public void setNotification() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        // Each request builds a new holder: the client is built with that holder, and the holder
        // is then given the service created from that client.
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().setNotification(newToken, "android", switchNotifications.isChecked() ? "1" : "0").enqueue(new Callback<ResponseError>() {
            @Override
            public void onResponse(Call<ResponseError> call, Response<ResponseError> response) {
                ServerUtility.hideNewProgressbar();

                if (response.code() == 200) {
                    if (response.body().getSuccess() == 1) {
                        session.setPrefValue("is_phone_notification", switchNotifications.isChecked());
                    } else {
                        session.setPrefValue("is_phone_notification", false);
                        // Detaching the listener keeps setChecked(false) from calling
                        // onCheckedChanged and starting another request. The listener is attached
                        // again right after.
                        switchNotifications.setOnCheckedChangeListener(null);
                        switchNotifications.setChecked(false);
                        switchNotifications.setOnCheckedChangeListener(FragmentMyAccount.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseError> call, Throwable t) {
                ServerUtility.hideNewProgressbar();
            }
        });
    }

    public void init() {
        textViewName = rootView.findViewById(R.id.textViewName);
        relativeLayoutMyAddresses = rootView.findViewById(R.id.relativeLayoutMyAddresses);
        linearLayoutMainMyAccount = rootView.findViewById(R.id.linearLayoutMainMyAccount);
        relativeLayoutMyOrderList = rootView.findViewById(R.id.relativeLayoutMyOrderList);
        relativeLayoutChangePass = rootView.findViewById(R.id.relativeLayoutChangePass);
        relativeLayoutMyInformation = rootView.findViewById(R.id.relativeLayoutMyInformation);
        relativeLayoutFavourites = rootView.findViewById(R.id.relativeLayoutFavourites);
        relativeLayoutLogout = rootView.findViewById(R.id.relativeLayoutLogout);
        relativeLayoutPrivacyPolicy = rootView.findViewById(R.id.relativeLayoutPrivacyPolicy);
        relativeLayoutDeliveryInformation = rootView.findViewById(R.id.relativeLayoutDeliveryInformation);
        relativeLayoutContactUs = rootView.findViewById(R.id.relativeLayoutContactUs);
        relativeLayoutTermsCondition = rootView.findViewById(R.id.relativeLayoutTermsCondition);
        switchNotifications = rootView.findViewById(R.id.switchNotifications);
        // On first use the preference defaults to on, so a missing key never reads as off.
        if (!session.checkSessionKeyExist("is_phone_notification"))
            session.setPrefValue("is_phone_notification", true);
        switchNotifications.setChecked(session.getPrefBooleanValue("is_phone_notification"));
        // The listener is attached only after the saved state has been applied, so restoring the
        // state does not send a request.
        switchNotifications.setOnCheckedChangeListener(this);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);

        relativeLayoutMyAddresses.setOnClickListener(view -> startActivity(new Intent(context, ActivityAddressList.class)));
        relativeLayoutMyInformation.setOnClickListener(view -> startActivity(new Intent(context, ActivityEditAccountInfo.class)));
        relativeLayoutMyOrderList.setOnClickListener(view -> startActivity(new Intent(context, ActivityOrderList.class)));
        relativeLayoutChangePass.setOnClickListener(view -> startActivity(new Intent(context, ActivityChangePassword.class)));
        relativeLayoutFavourites.setOnClickListener(view -> startActivity(new Intent(context, ActivityWishlist.class)));
        relativeLayoutPrivacyPolicy.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/privacypolicy");
        });
        // The contact row asks for CALL_PHONE through Dexter. The composite listener passes each
        // result to both listeners: on denial, the snackbar one shows the message with a Settings
        // button; on grant, the other one places the call.
        relativeLayoutContactUs.setOnClickListener(view -> {
            PermissionListener snackbarOnDeniedPermissionListener = SnackbarOnDeniedPermissionListener.Builder
                    .with(rootView, "Phone Call access is needed to perform call")
                    .withOpenSettingsButton("Settings")
                    .build(); //permission not granted in app settings

            PermissionListener callPermissionListener = new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    // ACTION_CALL dials at once, with no dialer screen in between. That is why the
                    // permission must be granted first.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+15550100000"));
                    context.startActivity(callIntent);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    // Continues the request without showing a rationale, so the system prompt is
                    // shown again.
                    permissionToken.continuePermissionRequest();
                }
            };

            PermissionListener compositePermissionListener =
                    new CompositePermissionListener(snackbarOnDeniedPermissionListener, callPermissionListener);

            Dexter.withContext(context)
                    .withPermission(Manifest.permission.CALL_PHONE)

                    .withListener(compositePermissionListener)
                    .check();

        });

        relativeLayoutDeliveryInformation.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/our-locations");
        });

        relativeLayoutTermsCondition.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/Terms-and-conditions");
        });

        // The same row logs out when the user is logged in and opens the login options when not.
        // The login screen replaces this fragment without being added to the back stack.
        relativeLayoutLogout.setOnClickListener(view -> {
            if (session.isLogin()) {
                logout();
            } else {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                FragmentLoginOptions nextFrag = new FragmentLoginOptions();
                ft.replace(R.id.container, nextFrag);
                ft.commit();
            }
        });
        // The token is fetched only if the user was logged in when init ran. Because init runs
        // once per instance, a later login does not fetch it here.
        if (session.isLogin()) {

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        newToken = task.getResult();
                    });

        }
    }


    /**
     * Uses the transparent toolbar variants of the menu and cart icons. The drawer opens through a
     * static method on ActivityDashboard.
     */
    public void setMenu() {

        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenuTransparent);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOptionTransparent);
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);

        imageViewMenu.setOnClickListener(view -> {
            ActivityDashboard.openDrawer();
        });

        imageViewEndOption.setOnClickListener(view -> startActivity(new Intent(context, ActivityCartView.class)));
    }

    /**
     * Does nothing when offline. The shimmer that onResume started keeps running and the account
     * rows stay hidden until a later resume finds a connection. On success it sets the name and
     * then chains the notification sync and the cart badge. A reply with any other success value
     * shows the first error message from the body.
     */
    public void getAccountInfo() {
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showNewProgressbar(getActivity().getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getAccontInfo().enqueue(new Callback<ResponseGetAccountInfo>() {
                @Override
                public void onResponse(Call<ResponseGetAccountInfo> call, Response<ResponseGetAccountInfo> response) {
                    // Every reply ends the loading, as a failure does: the progress bar and the
                    // shimmer go and the account rows show.
                    ServerUtility.hideNewProgressbar();
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    linearLayoutMainMyAccount.setVisibility(View.VISIBLE);
                    // HTTP 500 goes to the maintenance screen before the body is read. Another
                    // error status has no body.
                    if (response.code() == 500) {
                        ServerUtility.redirectMaintenance(context);
                    } else if (response.body() != null && response.body().getSuccess() == 1) {

                        if (response.body().getData() != null) {
                            // Built as first name, a space, then last name, for example "Ana" and
                            // "Ruiz" give "Ana Ruiz".
                            textViewName.setText(response.body().getData().getFirstname() + " " + response.body().getData().getLastname());
                        }
                        // setNotification shows its own progress bar, after this request's bar has
                        // already been hidden.
                        setNotification();
                        getCart();
                    } else if (response.body() != null) {
                        ServerUtility.showAlert(context, response.body().getError().get(0));
                    }
                }

                @Override
                public void onFailure(Call<ResponseGetAccountInfo> call, Throwable t) {
                    ServerUtility.hideNewProgressbar();
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    linearLayoutMainMyAccount.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Acts only on a 200 reply with success 1. It then clears the session, sends a local
     * "updateMenu" broadcast, replaces the container with the dashboard on the back stack and
     * closes the drawer. Any other reply, a failure or being offline leaves the user logged in
     * with no message.
     */
    public void logout() {
        if (ServerUtility.isOnline(context)) {
            progressDialog = new DelayedProgressDialog();
            ServerUtility.showNewProgressbar(getActivity().getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String token = session.getToken();
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, token, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().logout().enqueue(new Callback<ResponseLogout>() {
                @Override
                public void onResponse(Call<ResponseLogout> call, Response<ResponseLogout> response) {
                    ServerUtility.hideNewProgressbar();
                    if (response.code() == 200 && response.body() != null && response.body().getSuccess() == 1) {
                        session.logOut();
                        // The broadcast goes out after session.logOut(), so receivers that read
                        // the session see the logged-out state.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateMenu"));
                        FragmentDashboard fragmentDashboard = new FragmentDashboard();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.container, fragmentDashboard).addToBackStack(fragmentDashboard.getClass().getName());
                        ft.commit();
                        ActivityDashboard.closeDrawer();

                    }
                }

                @Override
                public void onFailure(Call<ResponseLogout> call, Throwable t) {
                    t.printStackTrace();
                    ServerUtility.hideNewProgressbar();
                }
            });
        }
    }

    /**
     * Sets the badge to the cart's total product count. A success reply with no data sets it to 0.
     * Failures, a missing body or success other than 1 leave the badge as it was. The client is
     * built from getContext() rather than the cached context.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String token = session.getToken();
        myServiceHolder.set(ApiClient.getNewAuthorizedClient(getContext(), token, myServiceHolder).create(ApiInterface.class));
        myServiceHolder.get().getCart().enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(Call<ResponseGetCart> call, Response<ResponseGetCart> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (response.body().getData() != null) {
                            imageViewEndOption.setBadgeValue(response.body().getData().getTotalProductCount());
                        } else {
                            imageViewEndOption.setBadgeValue(0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseGetCart> call, Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }
}
