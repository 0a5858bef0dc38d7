package com.norvabex.sspsdk.internal;

import android.os.CountDownTimer;
import android.text.TextUtils;

/**
 * Countdown of a reward dialog: shows the seconds left on its countdown view (unless that shows
 * the close text) and takes the dialog away when it runs out.
 */
public final class RewardCountDownTimer extends CountDownTimer {
    public final RewardBaseView view;

    public RewardCountDownTimer(RewardBaseView view, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.view = view;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (view.countdownView != null && !TextUtils.equals(view.countdownView.getText(), view.config.closeText)) {
            view.countdownView.setText((millisUntilFinished + 999) / 1000 + "秒");
        }
    }

    @Override
    public final void onFinish() {
        view.destroy();
    }
}
