/*
 * Robolectric tests of MainActivity's drawer, its menu targets, the policy screen and the rate
 * prompt. launch builds a fresh MainActivity and idles until its first fetch has settled. next
 * reads the data of the latest started Intent. click presses a button in the latest dialog. menu
 * returns the drawer's menu. All launches in one test share the application and its preferences,
 * so each launch adds to the rate prompt's counters.
 */
package com.brarizo.songkranonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import java.io.InputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "market://details?id=com.brarizo.songkranonline";

    private static MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> a.getLastIndex() != null); // no server: fails quietly
        return a;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static Menu menu(Activity a) {
        return ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static boolean open(DrawerLayout d) {
        // Twenty steps of 100 ms give the slide 2 s of looper time to settle before the state is
        // read.
        for (int i = 0; i < 20; i++) {
            d.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return d.isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerTogglesFromToolbarAndBackItemsOpenTheirTargets() {
        MainActivity a = launch();
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        Toolbar t = a.findViewById(R.id.toolbar);
        View nav = null;
        // The toolbar's navigation icon is found as its ImageButton child; if there are several,
        // the last one is used.
        for (int i = 0; i < t.getChildCount(); i++) {
            if (t.getChildAt(i) instanceof ImageButton) nav = t.getChildAt(i);
        }
        nav.performClick();
        assertTrue(open(d));
        nav.performClick();
        assertFalse(open(d));
        // With the drawer closed, back opens it, and back again closes it, instead of leaving the
        // screen.
        a.onBackPressed();
        assertTrue(open(d));
        a.onBackPressed();
        assertFalse(open(d));

        Menu m = menu(a);
        // Started Intents are only recorded here. Exit's dialog leads to the store page with its
        // right button and finishes the activity with its left.
        a.onNavigationItemSelected(m.findItem(R.id.drawer_more));
        assertEquals(a.getString(R.string.play_more_apps), next(a));
        a.onNavigationItemSelected(m.findItem(R.id.drawer_rate));
        assertEquals(STORE, next(a));
        a.onNavigationItemSelected(m.findItem(R.id.drawer_exit));
        click(R.id.button_right);
        assertEquals(STORE, next(a));

        // No app takes market: links; a browser takes the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The resolve entry matches this exact web Intent. Rate reaching that address shows that
        // the market attempt failed and the fallback ran.
        String web = "http://play.google.com/store/apps/details?id=" + a.getPackageName();
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        a.onNavigationItemSelected(m.findItem(R.id.drawer_rate));
        assertEquals(web, next(a));

        a.onNavigationItemSelected(m.findItem(R.id.drawer_exit));
        click(R.id.button_left);
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyShowsPolicyTxtUnderItsTitleUpGoesBack() throws Exception {
        MainActivity a = launch();
        a.onNavigationItemSelected(menu(a).findItem(R.id.drawer_policy));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), i.getComponent().getClassName());
        PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class, i).setup().get();
        // The text view must hold the whole asset, read as UTF-8, unchanged.
        try (InputStream in = p.getAssets().open("policy.txt")) {
            assertEquals(new String(in.readAllBytes(), "UTF-8"),
                    ((TextView) p.findViewById(R.id.t_policy)).getText().toString());
        }
        assertEquals(p.getString(R.string.drawer_policy),
                ((TextView) p.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(p.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(p.isFinishing());
    }

    @Test
    public void ratePromptFromThirdLaunchThreeDaysOnRateLaterNoThanks() {
        launch();
        launch();
        // The prompt needs enough launches and enough days. The third launch on day 0 fails the
        // day test. After launch_count is reset to 1 and the first launch is dated 4 days back,
        // the next launch is only the second, so no dialog appears yet.
        SharedPreferences prefs = launch().getSharedPreferences("apprater", 0); // 3rd, day 0
        prefs.edit().putLong("launch_count", 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
        launch(); // 2nd, day 4
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The third launch on day 4 meets both tests. The left button rates and opens the store.
        MainActivity a = launch();
        click(R.id.button_left);
        assertEquals(STORE, next(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Later dismisses the prompt, which returns on the next launch. No thanks stores
        // dontshowagain, so the last launch shows nothing and exactly three prompts were shown.
        launch();
        click(R.id.button_center); // Later
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        launch();
        click(R.id.button_right); // No thanks
        assertTrue(prefs.getBoolean("dontshowagain", false));
        launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size()); // Rate, Later, No thanks
    }
}
