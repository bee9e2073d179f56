package com.brarizo.songkranonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stub.FigureServer;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the server stand-in at the build's base URL, waiting, and a filled create form. */
final class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in with an empty store on the port of the build's server.base.url. */
    static FigureServer start() throws IOException {
        URL base = new URL(System.getProperty("server.base.url"));
        return FigureServer.start(base.getPort(), Files.createTempDirectory("figures"));
    }

    /** Fills the create form just enough (first Buddha, first day, month and year, a wish) and uploads. */
    static void fillAndUpload(CreateActivity create) {
        tapFirst(create.findViewById(R.id.recyclerView));
        create.findViewById(R.id.birthday).performClick();
        for (int step = 0; step < 3; step++) {
            tapFirst(create.getBirthdayRecycler());
        }
        ((TextView) create.findViewById(R.id.info)).setText("wish");
        create.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_to_server).performClick();
    }

    private static void tapFirst(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Runs the main looper until done holds; AsyncTasks work on their own threads meanwhile. */
    static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
