package com.brarizo.songkranonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.stub.FigureServer;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Test helpers: the server stand-in at the base URL the build gave the app, and waiting. */
final class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in with an empty store on the port of the build's server.base.url. */
    static FigureServer start() throws IOException {
        URL base = new URL(System.getProperty("server.base.url"));
        return FigureServer.start(base.getPort(), Files.createTempDirectory("figures"));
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
