/*
 * A zero-sized view that polls whether its ad counts as visible, on one background thread shared
 * by every instance. Window attach, focus and temporary-detach events start or stop the polling.
 * Each poll runs ExposureChecker.check; a zero result stops polling and hands an ExposureCallback
 * to the task executor, and any other result schedules the next poll one second later. Polling
 * only proceeds while attached is true, a flag this class clears but never sets. The pending flag
 * keeps at most one message chain alive.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Empty view that periodically checks whether the ad is visible.
 */
public final class ExposureCheckView extends View implements MessageListener {
    public final ExposureConfig config;
    public final MessageHandler handler;
    /**
     * True while detached, and it starts true. Only the first detach after an attach reports
     * onDetach.
     */
    public final AtomicBoolean detached;
    public boolean attached;
    public boolean pending;

    public EmptyViewListener listener;
    /**
     * Coordinates of the last ACTION_DOWN, with -999 meaning no touch has been recorded yet.
     */
    public float downX;
    public float downY;

    public ExposureCheckView(Context context, ExposureConfig config) {
        super(context);
        // All checks run on one shared background thread.
        Looper looper;
        // The lock makes sure that constructors running at the same time create and start the
        // thread only once. getLooper waits until the started thread has its looper.
        synchronized (LooperHolder.class) {
            if (LooperHolder.thread == null) {
                LooperHolder.thread = new HandlerThread("ssp_emptyView");
                LooperHolder.thread.start();
            }
            looper = LooperHolder.thread.getLooper();
        }
        handler = new MessageHandler(looper, this);
        detached = new AtomicBoolean(true);
        downX = -999.0F;
        downY = -999.0F;

        setId(R.id.qy_empty_view_id);
        this.config = config;
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onWindowFocusChanged(hasWindowFocus);
        }

        if (hasWindowFocus) {
            startCheck();
        } else {
            stopCheck();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCheck();
        detached.get();
        detached.getAndSet(false);
    }

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startCheck();
        detached.get();
        detached.getAndSet(false);
    }

    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCheck();
        detached.get();
        // getAndSet returns the previous value, so only a switch from attached to detached
        // notifies the listener. A temporary detach followed by a full detach reports once.
        if (!detached.getAndSet(true) && listener != null) {
            listener.onDetach();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCheck();
        detached.get();
        if (!detached.getAndSet(true) && listener != null) {
            listener.onDetach();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onMessage(Message msg) {
        // Ignores any message code other than 1, and any poll while attached is false.
        if (msg.what != 1 || !attached) {
            return;
        }

        boolean visible = false;
        try {
            // A zero result means visible; any other result, or a thrown error, counts as not
            // visible.
            int reason = ExposureChecker.check(config);
            if (reason == 0) {
                visible = true;
            }
        } catch (Throwable ex) {
            // Treated as not visible; checked again next round.
        }

        // 检测不可见，添加下一次检测定时任务；否则回调客户端处理
        if (visible) {
            // Cleared before stopCheck, so startCheck cannot begin another round after the
            // callback is handed off.
            attached = false;
            stopCheck();
            TaskExecutor.INSTANCE.execute(new ExposureCallback(this));
        } else {
            // Retries after 1000 ms while pending stays true, so startCheck will not add a second
            // chain.
            handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    /**
     * Stop visible check.
     */
    @Override
    public final void stopCheck() {
        if (pending) {
            pending = false;
            // A null token removes every queued message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Start visible check.
     */
    @Override
    public final void startCheck() {
        if (attached && !pending) {
            pending = true;
            handler.sendEmptyMessage(1);
        }
    }
}
