package com.brarizo.songkranonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ServerUploader;
import app.stub.FigureServer;
import com.brarizo.songkranonline.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWallTest {

    /** Fetches (FetchFiguresTask) wait here; each runs when the test says, so they can be counted. */
    private final List<Runnable> fetches = new ArrayList<>();

    @Test
    public void showsSavedFiguresLeftThenRightAndRefetchesAtTheLastWithoutRepeats() throws Exception {
        FigureServer server = TestServer.start();
        try {
            save("Anna", "1 Jan 2530", "1", "good luck");
            save("Boon", "2 Feb 2540", "2", "be well");
            MainActivity main = startMain();
            fetch();
            assertEquals(List.of("1 left Anna 1 Jan 2530 good luck", "2 right Boon 2 Feb 2540 be well"), rows(main));

            // Both rows are in view, so the last figure is reached: one more fetch, now with a third.
            assertEquals(1, fetches.size());
            save("Chai", "3 Mar 2550", "3", "stay happy");
            fetch();
            List<String> three = List.of("1 left Anna 1 Jan 2530 good luck", "2 right Boon 2 Feb 2540 be well",
                    "1 left Chai 3 Mar 2550 stay happy");
            assertEquals(three, rows(main));
            fetch();
            assertEquals(three, rows(main));
            assertTrue(fetches.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void listStaysEmptyWhenTheServerAnswersGarbageOrIsDown() throws Exception {
        int port = new URL(System.getProperty("server.base.url")).getPort();
        CompletableFuture<String> request = new CompletableFuture<>();
        try (ServerSocket garbage = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = garbage.accept()) {
                    byte[] head = new byte[4096];
                    request.complete(new String(head, 0, s.getInputStream().read(head), StandardCharsets.ISO_8859_1));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\n\r\n<html>not json".getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception e) {
                    request.completeExceptionally(e);
                }
            }).start();
            MainActivity main = startMain();
            fetch();
            assertTrue(request.get(5, TimeUnit.SECONDS).startsWith("GET //api/api.json"));
            assertEquals(List.of(), rows(main));
            assertTrue(fetches.isEmpty());
            assertFalse(main.isFinishing());
        }
        MainActivity main = startMain();
        fetch();
        assertEquals(List.of(), rows(main));
        assertTrue(fetches.isEmpty());
        assertFalse(main.isFinishing());
    }

    /** Starts the app as it starts: the splash, then after 4 s the activity it opens. */
    private MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    /** Runs the oldest waiting fetch, then lets the main thread show its result. */
    private void fetch() {
        fetches.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(String name, String birthday, String buddha, String info) {
        HashMap<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("profile", "null");
        form.put("birthday", birthday);
        form.put("buddha", buddha);
        form.put("info", info);
        assertEquals("{\"status\":\"ok\"}", new ServerUploader().sendRequest(Constant.userSaveUrl, form));
    }

    /** Each laid-out row: view type, side of its layout, name, birthday, info. */
    private static List<String> rows(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getRecyclerView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int side = ((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            rows.add(list.getChildViewHolder(row).getItemViewType() + (side == Gravity.START ? " left " : " right ")
                    + text(row, R.id.name) + " " + text(row, R.id.birthday) + " " + text(row, R.id.info));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
