package com.norvabex.sspsdk;

/**
 * The host's ad-slot request: how a video ad auto-plays and its volume type (1 starts unmuted,
 * 2 leaves system volume changes unheard).
 */
public final class QyAdSlot {
    private QyVideoPlayOption qyVideoPlayOption = QyVideoPlayOption.ALWAYS;
    private int volumeType;

    public final QyVideoPlayOption getQyVideoPlayOption() {
        return qyVideoPlayOption;
    }

    public final void setQyVideoPlayOption(QyVideoPlayOption qyVideoPlayOption) {
        this.qyVideoPlayOption = qyVideoPlayOption;
    }

    public final int getVolumeType() {
        return volumeType;
    }

    public final void setVolumeType(int volumeType) {
        this.volumeType = volumeType;
    }
}
