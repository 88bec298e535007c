/*
 * checkForUpdate starts a GetLatestVersion task: doInBackground reads one text node from the store
 * page off the main thread, then onPostExecute, on the main thread, compares it with
 * getCurrentVersion and builds the dialog. latestVersion carries the scraped text between the two
 * steps, and isForceUpdate is set before the dialog's cancelable flag is chosen.
 */
package com.elvobex.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.elvobex.R;

import org.jsoup.Jsoup;

/**
 * Compares the hard-coded app version with the one scraped from the store page, and shows an
 * update dialog when they differ, non-cancelable when the major version differs.
 */
public class AppUpdateChecker {
    private final Activity activity;
    /**
     * Written only by onPostExecute; reads before that see false.
     */
    boolean isForceUpdate = false;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdate() {
        new GetLatestVersion().execute();
    }

    /**
     * The inner class keeps a reference to the outer checker, and so to its activity, while the
     * request runs; the lint suppression covers that.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetLatestVersion extends AsyncTask<String, String, String> {
        /**
         * AsyncTask makes fields set in doInBackground visible in onPostExecute, so this field,
         * not the passed result, carries the version.
         */
        private String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure here, whether a network error, a timeout after 30000 ms, or fewer than
            // eight matches for the selector so that get(7) throws, lands in the catch.
            try {
                //It retrieves the latest version by scraping the play store
                //page of the application
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.elvobex&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                Log.e("llll in bg", "doInBackground: " + latestVersion);


                return latestVersion;
            } catch (Exception e) {
                // When the failure comes before the assignment this returns null, which
                // TextUtils.isEmpty below treats as empty, so no dialog appears.
                return latestVersion;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            String currentVersion = getCurrentVersion();
            Log.e("latest", "onPostExecute: " + latestVersion);
            // split takes a regex, hence the escaped dot: 1.0.14 becomes [1, 0, 14].
            String[] current = currentVersion.split("\\.");
            if (!TextUtils.isEmpty(latestVersion)) {
                String[] latest = latestVersion.split("\\.");

                // Only the first segment decides isForceUpdate: for 1.0.14 against 2.0.0, 1 != 2
                // gives true. Store text whose first segment is not a number shows nothing.
                int major = Integer.parseInt(current[0]);
                int latestMajor;
                try {
                    latestMajor = Integer.parseInt(latest[0]);
                } catch (NumberFormatException e) {
                    return;
                }
                isForceUpdate = major != latestMajor;
                // The whole strings are compared, so any difference shows the dialog, including an
                // older store text such as 1.0.13; 1.0.15 gives a cancelable one.
                if (!currentVersion.equals(latestVersion)) {
                    if (latestVersion != null) {
                        //show a dialog asking to update the app
                        AlertDialog.Builder aleBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_force_to_update, null);
                        RelativeLayout relativeLayoutUpdateNow = dialogView.findViewById(R.id.relativeLayoutUpdateNow);
                        aleBuilder.setView(dialogView);
                        final AlertDialog dialog = aleBuilder.create();
                        // Only a new major version makes the dialog stay until the activity goes away.
                        dialog.setCancelable(!isForceUpdate);
                        // If no app handles the market URI, startActivity throws, the exception is
                        // printed and the dialog stays open.
                        relativeLayoutUpdateNow.setOnClickListener(v -> {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // A finishing activity has no usable window for a dialog; show is also
                        // wrapped so that a failure there is printed instead of crashing.
                        if (!activity.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * The version is a literal, not read from the installed package, so the comparison uses
     * exactly this text.
     */
    private String getCurrentVersion() {
        return "1.0.14";
    }
}
