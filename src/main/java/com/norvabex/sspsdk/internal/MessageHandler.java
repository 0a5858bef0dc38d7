/*
 * Delivers messages on the given looper to a listener held only weakly, so the handler does not
 * keep the listener reachable.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class MessageHandler extends Handler {
	public final WeakReference<MessageListener> targetRef;

	public MessageHandler(Looper looper, MessageListener listener) {
		super(looper);
		targetRef = new WeakReference<MessageListener>(listener);
	}

	@Override
	public final void handleMessage(Message msg) {
		MessageListener msgListener = targetRef.get();
		// Null messages, and messages arriving after the listener is collected, are dropped
		// silently.
		if (msgListener == null || msg == null) {
			return;
		}

		msgListener.onMessage(msg);
	}
}
