package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Density conversions and view offsets (margins in the view's parent).
 */
public abstract class DisplayUtils {

    /** dp to whole pixels, rounded to the nearest. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Pixels to whole dp, rounded to the nearest. */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the view's margin on all four sides to offsetDp; 0 removes the offset. The view must sit
     * in a parent with margin layout params.
     */
    public static void setOffset(View view, float offsetDp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int px = dpToPx(view.getContext(), offsetDp);
        params.setMargins(px, px, px, px);
        view.setLayoutParams(params);
    }

    /**
     * Sets the view's margin on one side, given as a ConstraintSet side (LEFT, RIGHT, TOP, BOTTOM,
     * START or END), to offsetDp; the other sides keep theirs.
     */
    public static void setOffset(View view, float offsetDp, int side) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int px = dpToPx(view.getContext(), offsetDp);
        switch (side) {
            case ConstraintSet.LEFT:
            case ConstraintSet.START:
                params.leftMargin = px;
                break;
            case ConstraintSet.RIGHT:
            case ConstraintSet.END:
                params.rightMargin = px;
                break;
            case ConstraintSet.TOP:
                params.topMargin = px;
                break;
            case ConstraintSet.BOTTOM:
                params.bottomMargin = px;
                break;
            default:
                return;
        }
        view.setLayoutParams(params);
    }
}
