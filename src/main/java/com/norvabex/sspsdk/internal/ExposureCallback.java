package com.norvabex.sspsdk.internal;

/**
 * Reports the exposure found by an {@link ExposureCheckView} check to its listener; run on the
 * main thread through {@link TaskExecutor}.
 */
public final class ExposureCallback implements Runnable {
    public final ExposureCheckView view;

    public ExposureCallback(ExposureCheckView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.listener != null) {
            view.listener.onExposure();
        }
    }
}
