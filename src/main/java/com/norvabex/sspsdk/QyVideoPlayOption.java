package com.norvabex.sspsdk;

/**
 * When an inline video ad starts by itself: ALWAYS once it shows, WIFI once it shows while WiFi
 * is connected, MANUAL only when the host calls start().
 */
public enum QyVideoPlayOption {
    ALWAYS,
    WIFI,
    MANUAL
}
