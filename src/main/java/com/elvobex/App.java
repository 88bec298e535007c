/*
 * Initializes Fresco once when the application process starts, before any activity.
 */
package com.elvobex;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(App.this);
    }
}
