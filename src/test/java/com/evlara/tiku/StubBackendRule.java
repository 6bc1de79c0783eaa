package com.evlara.tiku;

import com.evlara.tiku.stub.StubServer;

import org.junit.rules.ExternalResource;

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
    protected void before() {
        server();
    }
}
