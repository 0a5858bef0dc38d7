package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

import org.json.JSONObject;

/**
 * The full-screen ad card: a ConstraintLayout whose direct children are the qy_full_screen_*
 * views of the card layout. A {@link LayoutApplier} constrains them per orientation.
 */
public final class AdCardView extends ConstraintLayout {
    public final TextView adTitle;
    public final CardActionView actionView;
    /** Shifted by the applier's offset on all sides (a view outside this card's constraints). */
    public View offsetView;
    /** Its top edge is shifted by the offset in landscape only (outside this card's constraints). */
    public View overlayView;
    /** Width over height of the main creative. */
    public float aspectRatio = 16f / 9f;
    /** Close and volume icon placement; null gives the applier's defaults. */
    public AdConfig adConfig;
    /** The ad's action; when set, the action view is laid over the ad button. */
    public JSONObject actionInfo;
    public boolean isAdCardViewLaidOut;

    public AdCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.qy_layout_full_screen_card, this);
        adTitle = findViewById(R.id.qy_full_screen_ad_title);
        actionView = findViewById(R.id.qy_full_screen_action);
    }
}
