package com.norvabex.sspsdk.internal;

/**
 * Listener of an ad wrapper's events, handed to BaseAd. The wrappers here call none of its events.
 */
public interface AdListener {
}
