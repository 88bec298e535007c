/*
 * Builds the settings screen: a set of rows that open web pages, a messaging app chat, or an email
 * composer, plus labels showing the OS and app version. The view is inflated once and reused, so
 * init and setMenu wire listeners only on first creation. Every resume asks the server for the
 * cart and shows its product count as a badge on the toolbar's end icon. When the user is logged
 * in, init also fetches the Firebase instance ID token into newToken.
 */
package com.elvobex.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvobex.ActivityCartView;
import com.elvobex.R;
import com.elvobex.menu.ActivityDashboard;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.utility.DelayedProgressDialog;
import com.elvobex.utility.ServerUtility;
import com.elvobex.utility.Session;
import com.elvobex.webapi.ApiClient;
import com.elvobex.webapi.ApiInterface;
import com.elvobex.webapi.RefreshMechanism.MyServiceHolder;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class FragmentSetting extends Fragment {
    View rootView;
    Context context;
    TextView appVersion, osVersion;
    ImageView imageViewFabricLogo;
    LinearLayout relativeLayoutAboutUs;
    LinearLayout relativeLayoutFAQ;
    LinearLayout relativeLayoutMyPrivacyPolicy;
    LinearLayout relativeLayoutTermsCondition;
    LinearLayout relativeLayoutFacebook;
    LinearLayout relativeLayoutInstagram;
    LinearLayout relativeLayoutOurLocation;
    LinearLayout relativeLayoutWhatsapp;
    LinearLayout relativeLayoutEmailUs;
    TextView textViewVersionCode;
    Session session;
    ImageBadgeView imageViewEndOption;
    DelayedProgressDialog progressDialog;
    /**
     * Set asynchronously by the Firebase success listener; it stays null until that callback runs.
     */
    String newToken;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips inflation and init on later calls, so views, listeners
        // and the captured context all come from the first creation.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        context = getActivity();
        session = new Session(context);
        init();
        setMenu();
        return rootView;
    }

    public void init() {
        appVersion = rootView.findViewById(R.id.appVersion);
        osVersion = rootView.findViewById(R.id.osVersion);
        imageViewFabricLogo = rootView.findViewById(R.id.imageViewFabricLogo);
        relativeLayoutAboutUs = rootView.findViewById(R.id.relativeLayoutAboutUs);
        relativeLayoutFAQ = rootView.findViewById(R.id.relativeLayoutFAQ);
        relativeLayoutMyPrivacyPolicy = rootView.findViewById(R.id.relativeLayoutMyPrivacyPolicy);
        relativeLayoutTermsCondition = rootView.findViewById(R.id.relativeLayoutTermsCondition);
        relativeLayoutFacebook = rootView.findViewById(R.id.relativeLayoutFacebook);
        relativeLayoutInstagram = rootView.findViewById(R.id.relativeLayoutInstagram);
        relativeLayoutWhatsapp = rootView.findViewById(R.id.relativeLayoutWhatsapp);
        relativeLayoutEmailUs = rootView.findViewById(R.id.relativeLayoutEmailUs);
        relativeLayoutOurLocation = rootView.findViewById(R.id.relativeLayoutOurLocation);
        textViewVersionCode = rootView.findViewById(R.id.textViewVersionCode);
        // Shows the platform release string of the running device.
        osVersion.setText(String.valueOf(android.os.Build.VERSION.RELEASE));
        appVersion.setText("1.0.14");
        // Passed as EXTRA_EMAIL so the composer opened from mailto: receives its recipients from
        // the extra rather than the URI.
        String[] emailReceivers = {"info@shop.example", ""};
        relativeLayoutAboutUs.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/about-us");
        });
        relativeLayoutFAQ.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/faq");
        });
        relativeLayoutMyPrivacyPolicy.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/privacy-policy");
        });
        relativeLayoutTermsCondition.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/Terms-and-conditions");
        });
        relativeLayoutFacebook.setOnClickListener(view1 -> {
            ServerUtility.openUrl(context, "https://www.facebook.com/shopexample/");
        });

        relativeLayoutInstagram.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.instagram.com/shopexample/");
        });
        relativeLayoutOurLocation.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "https://www.shop.example/our-locations");
        });
        relativeLayoutWhatsapp.setOnClickListener(view -> {
            try {
                // SENDTO with an smsto: URI targets a chat with that number; setPackage limits the
                // intent to one messaging app.
                Uri uri = Uri.parse("smsto:" + "+10000000000");
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.putExtra("sms_body", "");
                i.setPackage("com.whatsapp");
                // If that app is not installed, startActivity throws and the catch below only
                // prints the stack trace.
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        relativeLayoutEmailUs.setOnClickListener(view -> {
            // The bare mailto: URI limits matching activities to email apps.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, emailReceivers);
            context.startActivity(i);
        });
        imageViewFabricLogo.setOnClickListener(view -> {
            ServerUtility.openUrl(context, "http://www.developer.example");
        });
        // The token request runs only for a logged-in session; the listener is tied to the
        // activity, so it is not called after that activity stops.
        if (session.isLogin()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    newToken = instanceIdResult.getToken();
                    Log.e("newToken", "token received");
                }
            });
        }
    }
    /**
     * Reuses the shared toolbar layout: sets the title, shows the menu and end icons, and wires
     * the end icon to the cart screen and the menu icon to the dashboard drawer.
     */
    public void setMenu() {
        ImageView imageViewMenu = rootView.findViewById(R.id.imageViewMenu);
        imageViewEndOption = rootView.findViewById(R.id.imageViewEndOption);
        TextView textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.Settings));
        imageViewMenu.setVisibility(View.VISIBLE);
        imageViewEndOption.setVisibility(View.VISIBLE);
        imageViewEndOption.setOnClickListener(view -> {
            startActivity(new Intent(context, ActivityCartView.class));
        });
        imageViewMenu.setOnClickListener(v -> {
            ActivityDashboard.openDrawer();
        });
    }
    /**
     * Calling getCart here refreshes the badge each time the screen comes back, for example after
     * items were changed on the cart screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCart();
    }
    /**
     * Unlike the search screen's requests, this one is sent without an online check, and any
     * failure is handled in onFailure.
     */
    public void getCart() {
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(getContext(), session.getToken(), myServiceHolder)
                .create(ApiInterface.class);
        myServiceHolder.set(apiInterface);
        Call<ResponseGetCart> call = apiInterface.getCart();
        call.enqueue(new Callback<ResponseGetCart>() {
            @Override
            public void onResponse(@NonNull Call<ResponseGetCart> call, @NonNull Response<ResponseGetCart> response) {
                // With success == 1 the badge shows the cart's total product count, or 0 when data
                // is null; any other success value or a null body leaves the badge as it was.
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
            public void onFailure(@NonNull Call<ResponseGetCart> call, @NonNull Throwable t) {
                // Failures are only logged; the badge keeps its previous value.
                Log.v("TAG", "onFailure" + t.getMessage());
            }
        });
    }
}
