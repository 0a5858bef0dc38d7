package com.norvabex.sspsdk.internal;

/**
 * Callback for showing and hiding.
 */
public interface VisibilityListener {
    /**
     * Called when the target becomes visible. hide() is its counterpart.
     */
    void show();

    void hide();
}
