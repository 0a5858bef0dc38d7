package com.norvabex.sspsdk.internal;

/**
 * Settings of the interactive reward dialog. Templates carry "%nrt" for the remaining reward time.
 */
public final class RewardConfig {
    public String description;
    /** Colour (ARGB) of the numbers in the title and description; 0 leaves them plain. */
    public int highlight;
    public String buttonText;
    public String titleTemplate;
    public String resumeTitleTemplate;
    public String tipTemplate;
    /** 1: the countdown view closes the ad from the start; 2: only after a resume. */
    public int closeMode;
    public String closeText;
    /** 2: the close icon shows after a resume. */
    public int closeIconMode;
    /** 0: the whole dialog background is a click target. */
    public int clickArea;
    public int countdownSeconds;
    /** 1: time spent paused is taken off the remaining reward time. */
    public int continueMode;
}
