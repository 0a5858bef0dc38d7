/*
 * Builds and drives the interactive dialog for a reward ad, using RewardBaseView's fields and
 * timer. initView inflates the layout, fills the app, title, description and button from the ad
 * and config, starts a ripple and hand animation, and wires click handling. Once closeState is 1,
 * the countdown view works as a close button. startCountdown replaces any timer with a fresh one.
 * resume restarts the timer and, in continue mode 1, subtracts the paused time from the remaining
 * time, closing the ad when less than one second is left.
 */
package com.norvabex.sspsdk.internal;

import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

/**
 * Interactive dialog view of a reward ad.
 */
public class RewardInteractiveView extends RewardBaseView {
    /**
     * Set to 1 by close mode 1 in initView, or by close mode 2 on resume. At 0, clicks on the
     * countdown view are not handled here.
     */
    public int closeState = 0;

    public RewardInteractiveView(final AdContext adContext, final AdItem ad, final long remainTime,
                          final RewardConfig config, final AdSlotCallback callback) {
        super(adContext, ad, remainTime, config, callback);
    }

    @Override
    public void initView(AdItem ad) {
        dialogView = (ConstraintLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.qy_layout_reward_interactive_dialog, null);
        dialogView.setOnClickListener(this);

        QYNiceImageView appLogo = dialogView.findViewById(R.id.qy_reward_interactive_app_icon);
        appLogo.setCorner(14, 0, 0);
        appLogo.setImageUrl(ad.appIcon);
        final TextView appName = dialogView.findViewById(R.id.qy_reward_interactive_app_name);
        appName.setText(ad.appName);
        final TextView title = dialogView.findViewById(R.id.qy_reward_interactive_ad_title);
        title.setText(ad.getCreativeObject().optString("title"));

        final TextView desc = dialogView.findViewById(R.id.qy_reward_interactive_desc);
        desc.setText(config.description);
        TextUtil.applyStyle(container.getContext(), desc, config.highlight);
        final TextView button = dialogView.findViewById(R.id.qy_reward_interactive_button);
        button.setText(config.buttonText);

        // The hand's scale animation joins the ripple set, so both start together.
        animatorSet = AnimationUtil.createRipple(dialogView.findViewById(R.id.qy_reward_interactive_ripple), 1.3f, 1.3f, 0.1f);

        View view = dialogView.findViewById(R.id.qy_reward_interactive_hand);
        animatorSet.playTogether(AnimationUtil.createScale(view, 0.8f, 0.8f));
        animatorSet.start();

        titleView = dialogView.findViewById(R.id.qy_reward_interactive_title);
        // Replaces %nrt with the whole seconds left; for example, 15500 ms shows 15 followed by
        // the seconds suffix.
        titleView.setText(StringUtil.replace(config.titleTemplate, "%nrt", remainTime / 1000 + "秒"));
        TextUtil.applyStyle(container.getContext(), titleView, config.highlight);
        countdownView = dialogView.findViewById(R.id.qy_reward_interactive_countdown);
        if (config.closeMode == 1) {
            closeState = 1;
            countdownView.setText(config.closeText);
        }
        countdownView.setOnClickListener(this);

        bindAppInfo(ad);

        // For download ads, this method sets no listener on the button, the logo or the
        // background.
        if (!ad.isDownloadType()) {
            button.setOnClickListener(this);
            if (logoView != null) {
                logoView.setOnClickListener(this);
            }

            // Click area 0 makes the whole background clickable as well.
            if (config.clickArea == 0) {
                dialogView.findViewById(R.id.qy_reward_interactive_background).setOnClickListener(this);
            }
        }
    }


    @Override
    public final boolean onViewClick(View view, int id) {
        final boolean handled;
        if (id == R.id.qy_reward_interactive_countdown) {
            // Only close state 1 consumes the click. Returning false reports the click as not
            // handled here.
            if (closeState == 1) {
                onCloseClick(view);
                destroy();
                handled = true;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Starts the countdown timer.
     */
    @Override
    public final void startCountdown() {
        cancelTimer();
        markStartTime();
        if (config.countdownSeconds > 0) {
            // Seconds are converted to milliseconds. With zero or negative seconds no timer is
            // created, though any old one has already been cancelled.
            timer = new RewardCountDownTimer(this, config.countdownSeconds * 1000L);
            synchronized (timer) {
                timer.start();
            }
        }
    }

    /**
     * Restarts the timer and updates the countdown texts by the time elapsed since the pause.
     */
    @Override
    public final void resume() {
        if (timer != null) {
            timer.start();
        }

        // A pauseTime of 0 means no pause was recorded, so nothing is adjusted. It is reset to 0
        // afterwards, so a second resume does not subtract the same pause again.
        if (pauseTime != 0) {
            long elapsed = SystemClock.elapsedRealtime() - pauseTime;
            if (config.continueMode == 1) {
                long remain = remainTime - elapsed;
                // For example, 5000 ms remaining and a 4500 ms pause leave 500 ms. That is below
                // one second, so the ad closes with code 2 instead of showing 0 seconds.
                if (remain < 1000) {
                    finished = true;
                    callback.listener.onClose(2);
                    destroy();
                } else {
                    remainTime = remain;
                    if (!finished && tipView != null) {
                        tipView.setText(config.tipTemplate.replace("%nrt", remainTime / 1000 + "秒"));
                        pendingTip = null;
                    }

                    if (closeIcon != null && config.closeIconMode == 2) {
                        closeIcon.setVisibility(View.VISIBLE);
                    }

                    if (countdownView != null) {
                        if (config.closeMode == 2) {
                            closeState = 1;
                            countdownView.setText(config.closeText);
                        }

                        // Without a close state the countdown view is hidden but keeps its space.
                        if (closeState == 0) {
                            countdownView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Relies on titleView having been set by initView.
                    titleView.setText(StringUtil.replace(config.resumeTitleTemplate, "%nrt", remainTime / 1000 + "秒"));
                }
            }
            pauseTime = 0;
        }
    }
}
