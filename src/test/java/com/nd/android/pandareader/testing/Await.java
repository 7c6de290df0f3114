package com.nd.android.pandareader.testing;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits for background work: runs the main looper every 20 ms until the condition holds, then asserts it. */
public final class Await {
    private Await() {
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 300);
    }

    public static void await(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
