package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The action view of the full-screen card ({@link AdCardView#actionView}): laid over the ad
 * button for the ad's action, hidden until AdLayoutApplier anchors it to the button.
 */
public final class CardActionView extends View {
    public boolean anchored;

    public CardActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view while anchored to the ad button, hides it otherwise. */
    public final void setAnchored(boolean anchored) {
        this.anchored = anchored;
        setVisibility(anchored ? VISIBLE : GONE);
    }
}
