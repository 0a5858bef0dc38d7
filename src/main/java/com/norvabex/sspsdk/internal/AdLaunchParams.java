/*
 * Holds the values for one ad launch as public fields that callers set directly. Play mode and
 * display mode start at 1, and closed starts false.
 */
package com.norvabex.sspsdk.internal;

import android.support.v7.app.AppCompatActivity;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * Parameters for launching an ad.
 */
public class AdLaunchParams {
    public AppCompatActivity hostActivity;
    public AppCompatActivity activity;
    public AdItem adData;
    public int adType;
    public boolean muted;
    public QyAdSlot adSlot;
    public int playMode = 1;
    public int displayMode = 1;
    public boolean closed = false;
}
