package com.norvabex.sspsdk.internal;

/**
 * An item an OrderEntry points at (its primary or secondary item). The code reads nothing of it.
 */
public final class EntryItem {
}
