package com.norvabex.sspsdk.internal;

/**
 * Tests of the enumerated codes (click-through types, event and tracking types).
 */
public abstract class BitFlags {

    /**
     * The codes are enumerated values, not bit masks, so this is an equality test.
     */
    public static boolean matches(int expected, int actual) {
        return expected == actual;
    }
}
