package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import host.Host;

/** Runs the main looper while background work (HTTP, database) finishes, until a condition holds. */
final class Await {
    private Await() {
    }

    static void until(BooleanSupplier condition, String what) {
        // A hard 15-second deadline makes a stuck wait fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so even a condition that is already true
            // costs one 100 ms step.
            Host.idle(100);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }
}
