package com.evveza.corelib;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that run the app against one stub server, started once for the class. */
public abstract class WithStubServer {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
