package com.norvabex.sspsdk.internal;

/**
 * Marks a View whose height ExpandAnimationListener animates; implementors must be Views.
 */
public interface ExpandableView {
}
