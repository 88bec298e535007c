package com.elvobex;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.elvobex.webapi.ApiClient;
import com.google.firebase.FirebaseApp;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The Application Robolectric starts (robolectric.properties): it does the host's part that
 * Robolectric skips, creating the manifest's content providers before Application.onCreate as
 * Android does at process start, then runs App's own onCreate.
 */
public class TestApp extends App {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        for (FirebaseApp app : FirebaseApp.getApps(this)) app.delete();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Robolectric calls this when a test ends, just before it resets the loopers. A call still on
     * its way would post its callback after that reset, into the next test's start, before that
     * test has an application. So the calls of ApiClient's shared client finish first, and the
     * reset drops their callbacks.
     */
    @Override
    public void onTerminate() {
        try {
            long end = System.currentTimeMillis() + 10_000;
            while (runningCalls() > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    /** How many calls of ApiClient's shared client are on their way. */
    static int runningCalls() {
        try {
            Field client = ApiClient.class.getDeclaredField("BASE_CLIENT");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            return dispatcher.runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
