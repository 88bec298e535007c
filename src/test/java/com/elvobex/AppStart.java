/*
 * Launches the app through the splash to the dashboard and waits for its categories. It then
 * prints every visible text on screen and writes a PNG of the window to target/start.png. texts
 * walks the view tree recursively and is also used by other tests to read screens as plain text.
 */
package com.elvobex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvobex.menu.ActivityDashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: mvn test -Dtest=AppStart): the store server in
 * stubs/, the launcher activity through the splash to the dashboard; prints the texts on screen
 * and saves a screenshot to target/start.png. No assertions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ActivityDashboard dashboard = AppRun.start();
        System.out.println("Store server: " + AppRun.server().baseUrl());
        RecyclerView categories = dashboard.findViewById(R.id.recyclerViewCategories);
        // Categories arrive from the server after the screen is up; waiting for a first row keeps
        // the printout and the screenshot from showing an empty list.
        AppRun.waitFor(() -> categories.getAdapter().getItemCount() > 0);
        View root = dashboard.getWindow().getDecorView();
        System.out.println("On screen (" + dashboard.getClass().getSimpleName() + "):\n" + texts(root));
        // Both sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which an unmeasured window would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE drops its whole subtree, so text inside hidden or gone panels
        // never appears in the output.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Empty TextViews are skipped so no blank lines appear; each text ends with a newline,
        // which callers split on and compare against.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
