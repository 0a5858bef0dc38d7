package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.norvabex.sspsdk.R;

/**
 * Internal toast utility.
 */
public abstract class ToastUtils {
	/**
	 * Last toast created; read back only when the application context is null.
	 */
	public static Toast currentToast;

	/**
	 * Shows a toast with the given message.
	 *
	 * @param context The context to use when displaying the toast.
	 * @param msg The message string to display in the toast.
	 *
	 * @see TaskExecutor
	 * @see ToastRunnable
	 */
	public static void showToast(Context context, String msg) {
		TaskExecutor.INSTANCE.execute(new ToastRunnable(context, msg));
	}

	/**
	 * Shows a toast with the given message and duration.
	 * <p> A new toast is created from the application context; if that context is null, the last
	 * created toast is reused.
	 * <p> The toast view is a custom {@link TextView} with padding, the toast background drawable
	 * and a white text color. The toast is displayed in the center of the screen, shifted upwards.
	 *
	 * @param context The context to use when displaying the toast.
	 * @param msg The message string to display in the toast.
	 * @param duration The duration of the toast display, defined by {@link Toast#LENGTH_SHORT}
	 *                   or {@link Toast#LENGTH_LONG}.
	 * @see DisplayUtils#dpToPx(Context, float)
	 */
	public static void showToastWithDuration(Context context, String msg, int duration) {
		try {
			// Gets application context.
			Context ctx = context.getApplicationContext();
			Toast toast;
			if (ctx == null) {
				toast = currentToast;
				// The reused toast's view is built from the given context.
				ctx = context;
			} else {
				// Built with LENGTH_LONG, but setDuration below replaces it with the caller's
				// value.
				currentToast = toast = Toast.makeText(ctx.getApplicationContext(), "", Toast.LENGTH_LONG);
			}
			if (toast == null) {
				return;
			}
			// Sets toast duration.
			toast.setDuration(duration);
			TextView view = new TextView(ctx);
			//Sets information content.
			view.setText(msg);
			int paddingDp = DisplayUtils.dpToPx(ctx, 15.0f);
			//Sets padding.
			view.setPadding(paddingDp, paddingDp / 2, paddingDp, paddingDp / 2);
			view.setBackground(ctx.getDrawable(R.drawable.qy_bg_toast));
			view.setTextColor(ContextCompat.getColor(ctx, R.color.qy_text_color_white_95alpha));
			toast.setView(view);
			//Display toast in the center.
			toast.setGravity(Gravity.CENTER, 0, -(int) (120 * ctx.getResources().getDisplayMetrics().density + 0.5f));
			toast.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}
}
