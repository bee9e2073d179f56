/*
 * Robolectric tests of CreateActivity's form against a FigureServer started through TestServer.
 * listedFigures reads back what that server stored from api/api.json under the server.base.url
 * property. The helpers act as a user would: choose taps a Buddha row and waits for its image,
 * pickBirthday steps through one shared grid, and type fills the name and wish. The first test
 * goes from MainActivity's button through two uploads. The second checks that each refusal leaves
 * the server list empty. The third checks the leave dialog on back and up.
 */
package com.brarizo.songkranonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BirthdayAdapter;
import app.stub.FigureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {

    @Test
    public void createButtonOpensCreateAndAFilledFormUploadsAndShowsTheCard() throws Exception {
        FigureServer server = TestServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.btn_create).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CreateActivity.class.getName(), intent.getComponent().getClassName());
            CreateActivity a = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
            String birthday = pickBirthday(a);
            StringBuilder listed = new StringBuilder();
            // row, Buddha's name, prayer, image; the first without a name, the second with one
            int[][] cases = {{0, R.string.buddha_name_1, R.string.prayer_1, R.drawable.buddha_1},
                    {2, R.string.buddha_name_3, R.string.prayer_3, R.drawable.buddha_3}};
            for (int[] c : cases) {
                String buddha = a.getString(c[1]), prayer = a.getString(c[2]);
                // Row 0 leaves the name empty, so the card must show no_input. The wish carries
                // the row number, so row 2 gives "Wish 2" and each upload is distinct.
                String name = c[0] == 0 ? "" : "Malee", wish = "Wish " + c[0];
                choose(a, c[0], buddha, c[3]);
                type(a, name, wish);
                a.findViewById(R.id.btn_save).performClick();

                // Save first shows a confirmation whose title is the prayer label followed by the
                // Buddha's name. Only its upload button sends the form.
                Dialog ask = ShadowDialog.getLatestDialog();
                assertEquals(a.getString(R.string.prayer) + buddha, text(ask, R.id.day));
                assertEquals(prayer, text(ask, R.id.message));
                ask.findViewById(R.id.upload_to_server).performClick();
                // The upload completes off the main thread. The card is the first latest dialog
                // that holds the prayer switch.
                TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.switch_add_prayer) != null);

                Dialog card = ShadowDialog.getLatestDialog();
                String shownName = name.isEmpty() ? a.getString(R.string.no_input) : name;
                assertEquals(shownName, text(card, R.id.name));
                assertEquals(birthday, text(card, R.id.birthday));
                assertEquals(wish, text(card, R.id.info));
                assertEquals(buddha, text(card, R.id.buddha_name));
                showsImage(card.findViewById(R.id.buddha_image), a.getDrawable(c[3]));
                View prayerView = card.findViewById(R.id.prayer);
                View toggle = card.findViewById(R.id.switch_add_prayer);
                // The prayer starts hidden, and each click on the switch flips its visibility
                // once.
                assertEquals(View.GONE, prayerView.getVisibility());
                toggle.performClick();
                assertEquals(View.VISIBLE, prayerView.getVisibility());
                assertEquals(prayer, text(card, R.id.prayer));
                toggle.performClick();
                assertEquals(View.GONE, prayerView.getVisibility());

                // The expected JSON grows by one object per pass. The server stores the shown
                // name, including no_input for an empty one. profile is the text null because no
                // picture was picked. buddha is the 1-based row, so row 2 is stored as "3".
                // Matching the whole list also checks the order and that nothing else arrived.
                listed.append(listed.length() == 0 ? "" : ",").append(String.format(
                        "{\"name\":\"%s\",\"profile\":\"null\",\"birthday\":\"%s\",\"buddha\":\"%d\",\"info\":\"%s\"}",
                        shownName, birthday, c[0] + 1, wish));
                assertEquals("{\"response\":[" + listed + "]}", listedFigures());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveReportsEachMissingOrRudeFieldAndUploadsNothing() throws Exception {
        FigureServer server = TestServer.start();
        try {
            CreateActivity a = Robolectric.buildActivity(CreateActivity.class).setup().get();
            // Each step fills only the field the previous message named. This exposes the order of
            // the checks: Buddha, birthday, wish, then rude words in the wish and in the name. An
            // empty name is accepted.
            saveShows(a, R.string.please_select_buddha);
            choose(a, 1, a.getString(R.string.buddha_name_2), R.drawable.buddha_2);
            saveShows(a, R.string.please_select_birhday);
            pickBirthday(a);
            saveShows(a, R.string.please_add_info);
            type(a, "", "you idiot");
            saveShows(a, R.string.please_not_rude);
            type(a, "stupid", "Happy Songkran");
            saveShows(a, R.string.please_not_rude);
            // None of these saves reached the confirmation step, since no shown dialog has its
            // upload button.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertNull(d.findViewById(R.id.upload_to_server));
            }
            assertEquals("{\"response\":[]}", listedFigures());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backAndUpAskBeforeLeaving() {
        CreateActivity a = Robolectric.buildActivity(CreateActivity.class).setup().get();
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.button_left).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());

        // Up (home) raises a new dialog rather than reusing the dismissed one. Its right button
        // finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != exit && again.isShowing());
        again.findViewById(R.id.button_right).performClick();
        assertFalse(again.isShowing());
        assertTrue(a.isFinishing());
    }

    private static void saveShows(CreateActivity a, int message) {
        a.findViewById(R.id.btn_save).performClick();
        // Reads the message of whichever dialog is latest when the save returns.
        assertEquals(a.getString(message), text(ShadowDialog.getLatestDialog(), R.id.message));
    }

    /**
     * Taps the adapter row, checks that the header shows the name, and waits for Glide to load the
     * matching image.
     */
    private static void choose(CreateActivity a, int row, String buddha, int image) {
        tap(a.findViewById(R.id.recyclerView), row);
        assertEquals(buddha, ((TextView) a.findViewById(R.id.buddha_name)).getText().toString());
        showsImage(a.findViewById(R.id.buddha_image), a.getDrawable(image));
    }

    /** Day 5, March, the year before this one (B.E.); checks each step's choices on the way. */
    private static String pickBirthday(CreateActivity a) {
        // The sheet keeps one grid, and each tap swaps its adapter's items for the next step. So
        // names() is read from the same RecyclerView each time.
        a.findViewById(R.id.birthday).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = sheet.findViewById(R.id.recyclerViewBirthday);
        assertEquals(IntStream.rangeClosed(1, 31).mapToObj(String::valueOf).toList(), names(grid));
        // Row 4 is day 5, and row 2 of the month list is the third month.
        tap(grid, 4);
        assertEquals(List.of(a.getResources().getStringArray(R.array.rude_month)), names(grid));
        tap(grid, 2);
        // Current year plus 543, listed from this year down over 100 years, which is 101 entries.
        // Row 1 is therefore year - 1: with year Y, the rows read Y, Y-1, ..., Y-100, and Y-1 is
        // picked.
        int year = Year.now().getValue() + 543;
        assertEquals(IntStream.rangeClosed(0, 100).mapToObj(i -> String.valueOf(year - i)).toList(), names(grid));
        tap(grid, 1);
        assertFalse(sheet.isShowing());
        String shown = "5 March " + (year - 1);
        assertEquals(shown, ((TextView) a.findViewById(R.id.birthday)).getText().toString());
        return shown;
    }

    private static void type(CreateActivity a, String name, String info) {
        ((EditText) a.findViewById(R.id.editTextName)).setText(name);
        ((EditText) a.findViewById(R.id.info)).setText(info);
    }

    /**
     * Idling first lets the RecyclerView lay out and bind its holders.
     * findViewHolderForAdapterPosition gives null for a row that is not bound, and the test then
     * fails.
     */
    private static void tap(RecyclerView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static List<String> names(RecyclerView grid) {
        // Reads the adapter's feedItems instead of bound views, so rows off screen are compared
        // too.
        return ((BirthdayAdapter) grid.getAdapter()).feedItems.stream().map(i -> i.name).toList();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for Glide to put an image whose centre has the colour of the expected drawable. */
    private static void showsImage(ImageView view, Drawable expected) {
        // Both drawables are drawn at 48 by 48, so their original sizes do not matter. idleUntil
        // waits for Glide's asynchronous load to match.
        int colour = centre(expected);
        TestServer.idleUntil(() -> view.getDrawable() != null && centre(view.getDrawable()) == colour);
    }

    private static int centre(Drawable d) {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(b));
        return b.getPixel(24, 24);
    }

    private static String listedFigures() throws Exception {
        // openStream sends a GET. The server answers with its whole list, {"response":[]} when
        // nothing was uploaded.
        URL url = new URL(System.getProperty("server.base.url") + "api/api.json");
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
