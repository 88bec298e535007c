/*
 * Static helpers that screens share: alerts, one progress dialog, a network check, outgoing
 * intents, error-body parsing, date arithmetic and locale setup. Error replies flow from
 * showErrorFromJson into showAlert, which swaps the generic failure marker for the localized text.
 * The progress dialog lives in one static field, so show and hide act on the same instance across
 * screens.
 */
package com.elvobex.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.elvobex.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

public class ServerUtility {
    /**
     * Null when no progress dialog is showing; otherwise it holds the last one added, so any
     * screen can dismiss it.
     */
    private static DialogueProgress progress;

    /**
     * Messages.TransctionFailed is swapped for the localized failure text. OK closes the alert.
     */
    public static void showAlert(Context context, String message) {
        // The comparison runs on message, so a null message throws a NullPointerException here.
        if (message.equals(Messages.TransctionFailed)) {
            message = context.getString(R.string.failMessage);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewDescription = dialog.findViewById(R.id.textViewDescription);
        textViewDescription.setText(message);
        dialog.findViewById(R.id.textViewOk).setOnClickListener(v -> dialog.dismiss());
        // A dialog shown on a finishing activity would have no valid window.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the one shared progress dialog, replacing any still showing.
     */
    public static void showNewProgressbar(FragmentManager fragmentManager) {
        // Dismissing first stops a second call from leaving an earlier dialog on screen with no
        // reference left to hide it.
        hideNewProgressbar();
        progress = new DialogueProgress();
        progress.setCancelable(false);
        // The "progress" tag lets code find the dialog with findFragmentByTag. Allowing state loss
        // avoids the IllegalStateException that a plain commit throws after the activity has saved
        // its state.
        fragmentManager.beginTransaction().add(progress, "progress").commitAllowingStateLoss();
    }

    public static void hideNewProgressbar() {
        if (progress != null) {
            progress.dismissAllowingStateLoss();
            progress = null;
        }
    }

    /**
     * Also called with a service context, so the notice is a Toast.
     */
    public static void redirectMaintenance(Context context) {
        Toast.makeText(context, R.string.underMaintenance, Toast.LENGTH_LONG).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the NetworkInfo is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Alerts the first message of the body's "error" list, or the generic failure text.
     */
    public static void showErrorFromJson(Context context, ResponseBody errorBody) {
        String message;
        try {
            // string() reads and closes the body, so it can be read only once. For {"error":["No
            // stock"]} the alert says No stock; a non-JSON body, a missing or empty error array,
            // or a null body all fall back to the generic marker.
            message = new JSONObject(errorBody.string()).getJSONArray("error").getString(0);
        } catch (Exception e) {
            message = Messages.TransctionFailed;
        }
        showAlert(context, message);
    }

    public static Date addDateWithComponant(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls overflow into the larger fields: adding 3 with DAY_OF_MONTH to the 30th
        // of a 31-day month gives the 2nd of the next month, and a negative amount goes back.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String changeDateformat(String pattern, Date date) {
        // Locale.ENGLISH keeps month names and digits in English even after setLocale has switched
        // the app to Arabic.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Applies the stored language: "3" is Arabic, anything else English.
     */
    public static void setLocale(Context context) {
        Locale locale = new Locale(new Session(context).getLanguage().equals("3") ? "ar" : "en");
        // setDefault changes the JVM's default locale, so later default-locale formatting follows
        // as well, not only this context's resources.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
