package com.norvabex.sspsdk.internal;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the parties waiting on {@link #ready} once the config request has finished, whatever
 * its outcome.
 */
public final class ConfigNotifier {
    public static volatile CountDownLatch ready = new CountDownLatch(1);

    public static void notifyReady() {
        ready.countDown();
    }
}
