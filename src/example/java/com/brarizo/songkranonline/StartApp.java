/*
 * Runs the app's launch inside one JUnit test. SplashScreen is built, then the paused main looper
 * is advanced so the splash's timed hand-off runs. The Intent it started is used to build
 * MainActivity. The test then drains the looper until figures arrive, prints visible text from the
 * window's view tree, and renders the decor view to a PNG.
 */
package com.brarizo.songkranonline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on its host here, Robolectric: opens SplashScreen as the launcher does, lets its
 * 4 s pass, then prints what MainActivity shows and saves the screen as target/main-screen.png.
 * Run by tools/start.sh, which starts the server stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Robolectric's main looper is paused, so timed work runs only when its clock moves.
        // Without this, getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Figures load asynchronously. Each pass runs queued main-thread work and sleeps 10 ms,
        // for at most 300 passes. If nothing arrives, the test still goes on and reports 0
        // figures.
        for (int i = 0; i < 300 && main.getItems().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("MainActivity shows " + main.getItems().size() + " figures:");
        print(screen, "  ");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/main-screen.png");
    }

    /**
     * Walks the tree depth-first and skips an invisible or gone view together with its subtree.
     * Each child of the list gets a label such as "  row 2: " in its indent, which carries down
     * into deeper views.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == R.id.recyclerView ? "  row " + i + ": " : ""));
            }
        }
    }
}
