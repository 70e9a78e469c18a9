package com.org.app.lorvelor.dev;

import com.org.app.lorvelor.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: the stand-in server on loopback, then the launcher activity under Robolectric (see LaunchApp). */
public class RunApp {
    public static void main(String[] args) {
        StubServer server = StubServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("lorvelor.server", server.url());
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
