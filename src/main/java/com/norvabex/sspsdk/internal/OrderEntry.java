/*
 * Mutable holder of two entry items, a key, a value and an index.
 */
package com.norvabex.sspsdk.internal;

public final class OrderEntry {
    public EntryItem primaryItem;
    public EntryItem secondaryItem;
    public String key;

    public int index = -1;
    public String value;
}
