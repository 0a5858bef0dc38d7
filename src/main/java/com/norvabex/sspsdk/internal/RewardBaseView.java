package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

/**
 * Base of the reward ad dialogs: holds the dialog view, its texts, the countdown and the pause
 * state, and routes clicks to {@link #onViewClick}, handing the ones it leaves unhandled to the
 * slot's listener. {@link #initView} shows {@link #dialogView} in the container (through
 * {@link #bindAppInfo}).
 */
public abstract class RewardBaseView implements View.OnClickListener {
    public final ViewGroup container;
    public final RewardConfig config;
    public final AdSlotCallback callback;
    /** Tip text and close icon of the reward screen (from the AdContext; may be null). */
    public final TextView tipView;
    public final View closeIcon;
    public ConstraintLayout dialogView;
    public TextView titleView;
    public TextView countdownView;
    public View logoView;
    public AnimatorSet animatorSet;
    public RewardCountDownTimer timer;
    /** Reward time still to go, in ms. */
    public long remainTime;
    /** elapsedRealtime when the countdown started, and of the last pause (0 = none). */
    public long startTime;
    public long pauseTime;
    public boolean finished;
    /** Tip text not yet shown on tipView; dropped once the tip is set. */
    public CharSequence pendingTip;

    public RewardBaseView(AdContext adContext, AdItem ad, long remainTime, RewardConfig config,
                          AdSlotCallback callback) {
        this.container = adContext.container;
        this.tipView = adContext.tipView;
        this.closeIcon = adContext.closeIcon;
        this.remainTime = remainTime;
        this.config = config;
        this.callback = callback;
    }

    /** Builds {@link #dialogView} for the ad. */
    public abstract void initView(AdItem ad);

    /** Handles a click on a view of the dialog; false when it is not handled. */
    public abstract boolean onViewClick(View view, int id);

    public abstract void startCountdown();

    /** Continues after {@link #pause}. */
    public abstract void resume();

    @Override
    public final void onClick(View v) {
        // A click the dialog leaves unhandled is the ad's click, heard by the slot's listener.
        if (!onViewClick(v, v.getId())) {
            callback.listener.onAdClick(v);
        }
    }

    /**
     * Makes the dialog's app icon its logo view, shown only when the ad has an icon, and adds the
     * dialog to the container.
     */
    public final void bindAppInfo(AdItem ad) {
        container.addView(dialogView);
        logoView = dialogView.findViewById(R.id.qy_reward_interactive_app_icon);
        if (logoView != null) {
            logoView.setVisibility(TextUtils.isEmpty(ad.appIcon) ? View.GONE : View.VISIBLE);
        }
    }

    /** The user closed the ad. */
    public final void onCloseClick(View view) {
        finished = true;
        callback.listener.onClose(1);
    }

    /** Stops the countdown and the animations and takes the dialog off screen. */
    public final void destroy() {
        cancelTimer();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (dialogView != null && dialogView.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            synchronized (timer) {
                timer.cancel();
            }
            timer = null;
        }
    }

    public final void markStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Records the pause time for {@link #resume} and holds the countdown, which resume restarts.
     */
    public final void pause() {
        pauseTime = SystemClock.elapsedRealtime();
        if (timer != null) {
            synchronized (timer) {
                timer.cancel();
            }
        }
    }
}
