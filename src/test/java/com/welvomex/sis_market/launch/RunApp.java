package com.welvomex.sis_market.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric outside surefire (README's start command): runs AppLauncher with JUnitCore. */
public class RunApp {
    /** A runner with a sandbox of its own: each start of the app is a new process, with none of the last one's statics. */
    static class ProcessRunner extends RobolectricTestRunner {
        ProcessRunner() throws InitializationError {
            super(AppLauncher.class, defaultInjector().build());
        }
    }

    public static void main(String[] args) throws Exception {
        // the setting surefire passes in argLine, needed when exec:java runs inside Maven's JVM
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            // Set only when absent, so a value given with -D on the command line wins.
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r;
        do { // again after a restart step, with the steps after it
            // A new runner on each pass gives the restarted app a fresh sandbox; the loop ends
            // once a run fails or leaves AppLauncher.KEPT unset.
            r = new JUnitCore().run(Request.runner(new ProcessRunner()));
            for (Failure f : r.getFailures()) {
                System.err.println(f.getTestHeader() + ": " + f.getMessage());
                System.err.println(f.getTrace());
            }
        } while (r.wasSuccessful() && System.getProperties().containsKey(AppLauncher.KEPT));
        // Robolectric's main thread is not a daemon: exit() ends the JVM and hands on the result
        System.out.flush();
        // Exit code 1 when the last pass had a failure, else 0.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
