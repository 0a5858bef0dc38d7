package com.norvabex.sspsdk.internal;

/**
 * Raw data of one click, turned into a click report map by CommonUtils.buildClickParams. Touch
 * points are in px; a negative value means no touch was recorded.
 */
public final class ClickInfo {
    /** Where the ad was clicked; null stands for InteractionType.GRAPHIC. */
    public InteractionType clickArea;
    public float touchStartX = -1.0f;
    public float touchStartY = -1.0f;
    public float touchEndX = -1.0f;
    public float touchEndY = -1.0f;
    /** Download state of the advertised app; 0 is none. */
    public int downloadState;
    public String clickCoordinate;
    public String clickViewCoordinate;
}
