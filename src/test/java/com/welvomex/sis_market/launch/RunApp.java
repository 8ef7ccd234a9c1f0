package com.welvomex.sis_market.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric outside surefire (README's start command): runs AppLauncher with JUnitCore. */
public class RunApp {
    public static void main(String[] args) {
        // the setting surefire passes in argLine, needed when exec:java runs inside Maven's JVM
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: exit() ends the JVM and hands on the result
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
