package com.evlara.tiku;

import com.evlara.tiku.stub.StubServer;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one backend stand-in (stubs/server) for the whole test run and points the app at it
 * with the setting {@code tiku.server}. Use it as {@code @Rule public StubBackendRule backend = new StubBackendRule();}
 * and reach the server with {@link #server()}.
 */
public class StubBackendRule extends ExternalResource {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("tiku.server", server.url());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    @Override
    protected void before() throws Exception {
        server();
        // FileProvider keeps the folders it read first for the whole run, but each test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Waits (8 s at most, letting the main looper and the loopback server work) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
