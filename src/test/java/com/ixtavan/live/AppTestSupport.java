package com.ixtavan.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * What the app's tests share: the server replacement, and waiting for background work.
 */
public final class AppTestSupport {

    /**
     * Starts the server replacement and points the app at it. Call it in @BeforeClass, before the
     * Application of the first test is created.
     */
    public static ApiServer startServer() throws IOException {
        ApiServer server = new ApiServer();
        System.setProperty(LiveApplication.SERVER_PROPERTY, server.start());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
