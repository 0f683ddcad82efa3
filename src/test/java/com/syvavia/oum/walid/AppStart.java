/*
 * Runs the app inside a Robolectric test. It advances the main looper in 100 ms steps, with a real
 * sleep before each so work on other threads can finish. It then walks the shown view tree for its
 * texts and renders the window into a PNG.
 */
package com.syvavia.oum.walid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start under Robolectric, its host here (README): starts SplashScreen, lets it finish,
 * lands on Home, prints the screen's texts and writes target/screen.png. With -Dscreen=Name it
 * starts that screen instead (with -Did=N as its id_for_detail). Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Registers PicassoProvider before any screen loads images through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        String screen = System.getProperty("screen", "");
        Activity activity;
        if (screen.isEmpty()) {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Intent next = null;
            // Waits at most 100 rounds, about 10 s, for the splash to start its next screen; if
            // none starts, next stays null and the print below throws.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("SplashScreen started " + next.getComponent().getClassName());
            // Home is built with the splash's intent, so extras the splash added reach it.
            activity = Robolectric.buildActivity(Home.class, next).setup().get();
        } else {
            // A bare name gets the app package prepended, so FavoritesActivity becomes
            // com.syvavia.oum.walid.FavoritesActivity; names starting with com. are used as given.
            Class<?> type = Class.forName(screen.startsWith("com.") ? screen : "com.syvavia.oum.walid." + screen);
            Intent intent = new Intent().setClassName("com.syvavia.oum.walid", type.getName());
            if (System.getProperty("id") != null) {
                // A non-numeric id makes parseInt throw NumberFormatException.
                intent.putExtra("id_for_detail", Integer.parseInt(System.getProperty("id")));
            }
            activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        }
        // About 3 s of settling, so the screen can load its data and lay out.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped along with all their children; the tree is walked
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
