package com.norvabex.sspsdk.internal;

import java.util.HashMap;

/**
 * Playback statistics of a {@link PlayerView}: the latest duration, and the completion, replay and
 * error events of its ad item, sent through ReportManager (which sends each event of an item once).
 */
public final class PlaybackStats {
    /** Event codes: after 1 (start) to 6 (MediaPlayerEventListener's player error). */
    public static final int EVENT_COMPLETE = 5;
    public static final int EVENT_REPLAY = 7;
    public static final int EVENT_ERROR = 8;
    public final AdItem adItem;
    /** Latest duration (ms) handed to the player's progress callback. */
    public long duration;

    public PlaybackStats(AdItem adItem) {
        this.adItem = adItem;
    }

    /** Reports the player view's error with its message under "msg". */
    public final void reportError(String msg) {
        HashMap<String, String> extra = new HashMap<>(1);
        extra.put("msg", msg);
        ReportManager.getInstance().report(EVENT_ERROR, adItem, extra);
    }

    public final void reportComplete() {
        ReportManager.getInstance().report(EVENT_COMPLETE, adItem);
    }

    public final void reportReplay() {
        ReportManager.getInstance().report(EVENT_REPLAY, adItem);
    }
}
