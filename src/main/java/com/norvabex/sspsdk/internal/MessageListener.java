package com.norvabex.sspsdk.internal;

import android.os.Message;

/**
 * Target of a {@link MessageHandler}: handles its messages and starts or stops the check they drive.
 */
public interface MessageListener {
    void onMessage(Message msg);

    void startCheck();

    void stopCheck();
}
