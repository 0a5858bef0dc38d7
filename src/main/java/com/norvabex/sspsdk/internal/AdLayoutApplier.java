/*
 * Rebuilds the constraint layout of the full-screen ad card whenever applyConstraints is called
 * with the current orientation. The container's existing constraints are cloned first. Each
 * repositioned view is then cleared and re-anchored, and the set is applied back to the container
 * at the end. Sizes come from a fixed background size in dp and the host's aspect ratio. Close and
 * volume icon placement follows the host's AdConfig, with defaults when it is null. Title text
 * properties and the offset and overlay view offsets are set on the views directly, outside the
 * constraint set.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvabex.sspsdk.R;

/**
 * Ad layout adapter implementation.
 * <p> Applies a landscape or portrait constraint layout to the given {@link AdCardView} instance.
 */
public final class AdLayoutApplier implements LayoutApplier {
	/**
	 * Card that supplies the context, views, aspect ratio, ad config and action info used while
	 * building constraints; it also receives the laid-out flag.
	 */
	public final AdCardView host;
	/**
	 * Offset in dp given to DisplayUtils.setOffset for the offset view in both orientations, and
	 * for the overlay view in landscape only.
	 */
	public final int offsetDp;

	public AdLayoutApplier(AdCardView host, int offsetDp) {
		this.host = host;
		this.offsetDp = offsetDp;
	}

	/**
	 * Applies layout constraints to the provided {@link ConstraintSet} based on the current device
	 * orientation.
	 * <p> This method configures the positioning of the UI components
	 * (background, app icon, app name, ad title, ad button, creative, close and volume icons, etc.)
	 * using {@link ConstraintSet} and applies them to the given {@link AdCardView} layout.
	 *
	 * <p><b>Landscape layout</b>: If the orientation is
	 * {@link Configuration#ORIENTATION_LANDSCAPE}, it performs the following:</p>
	 * <ul>
	 *     <li>Shows the app icon, app name and background, and uses a square background.</li>
	 *     <li>Places the creative at the top of the background and shows the gradient over its bottom.</li>
	 *     <li>Sizes the app icon relative to the background width and shows the ad title on a single line.</li>
	 *     <li>Positions the close and volume icons on the creative according to the {@link AdConfig}.</li>
	 * </ul>
	 *
	 * <p><b>Portrait layout</b>: Otherwise it performs these adjustments:</p>
	 * <ul>
	 *     <li>Hides the gradient and uses a taller background.</li>
	 *     <li>Stacks the app icon, app name, ad title (up to two lines), creative and ad button.</li>
	 *     <li>Positions the close and volume icons on the background or the creative according to
	 *     the {@link AdConfig}.</li>
	 * </ul>
	 *
	 * <p>In both layouts, if {@link AdCardView#actionInfo} is available, the action view is
	 * anchored to the ad button. Finally, the provided {@link ConstraintSet} is applied to the
	 * {@link AdCardView}.</p>
	 *
	 * @param constraintSet The {@link ConstraintSet} instance to apply the layout changes.
	 * @param configuration The current {@link Configuration}, containing device orientation details.
	 * @param adContainer The {@link AdCardView} layout to which the constraint set will be applied.
	 * @see ConstraintSet
	 * @see AdCardView
	 * @see Configuration
	 */
	@Override
	public final void applyConstraints(
			ConstraintSet constraintSet,
			Configuration configuration,
			AdCardView adContainer
	) {
		// Any orientation other than landscape, including undefined or square, takes the portrait
		// branch.
		final boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The flag is set before any constraint is built, in both branches.
		host.isAdCardViewLaidOut = true;
		if (isLandscape) {
			Context mContext = host.getContext();
			// Cloning copies the container's current constraints, so views this branch does not
			// touch keep them. Each re-anchored view is cleared first, so anchors left over from
			// the other orientation cannot survive.
			constraintSet.clone(adContainer);
			constraintSet.setVisibility(R.id.qy_full_screen_app_icon, View.VISIBLE);
			constraintSet.setVisibility(R.id.qy_full_screen_app_name, View.VISIBLE);
			constraintSet.setVisibility(R.id.qy_full_screen_background, View.VISIBLE);
			// Landscape uses a square background: this one value serves as both width and height,
			// and it also drives the creative width and the icon size.
			int mAdBgWidth = DisplayUtils.dpToPx(mContext, 285.0f);
			constraintSet.clear(R.id.qy_full_screen_background);
			constraintSet.constrainWidth(R.id.qy_full_screen_background, mAdBgWidth);
			constraintSet.constrainHeight(R.id.qy_full_screen_background, mAdBgWidth);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
			// Constraining all four sides to the parent with a fixed size centers the background
			// in the container.
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

			// The offset view gets offsetDp in both orientations.
			DisplayUtils.setOffset(host.offsetView, offsetDp);

			constraintSet.clear(R.id.qy_full_screen_main_creative);
			constraintSet.constrainWidth(R.id.qy_full_screen_main_creative, mAdBgWidth);
			// Creative height is the width divided by the host aspect ratio, truncated to int; for
			// example, a 570 px width with a ratio of 2 gives 285 px. Only the top is anchored, so
			// the creative hangs from the background's top edge.
			constraintSet.constrainHeight(R.id.qy_full_screen_main_creative, (int) (mAdBgWidth / host.aspectRatio));
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP);

			// In landscape the overlay view gets the same offsetDp as the offset view, with
			// ConstraintSet.TOP passed as the edge argument.
			DisplayUtils.setOffset(host.overlayView, offsetDp, ConstraintSet.TOP);

			constraintSet.clear(R.id.qy_full_screen_gradient);
			constraintSet.setVisibility(R.id.qy_full_screen_gradient, View.VISIBLE);
			// A match-constraint width makes the gradient span exactly between its anchors, the
			// creative's left and right edges.
			constraintSet.constrainWidth(R.id.qy_full_screen_gradient, ConstraintSet.MATCH_CONSTRAINT);
			// Dp values here are converted inline as dp times density plus 0.5, truncated, which
			// rounds to the nearest pixel: 60dp at density 2.75 gives 165.5, stored as 165.
			constraintSet.constrainHeight(R.id.qy_full_screen_gradient, (int) (60 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_gradient, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_gradient, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT);
			// Anchored only at the bottom with a fixed 60dp height, the gradient covers the lowest
			// 60dp of the creative.
			constraintSet.connect(R.id.qy_full_screen_gradient, ConstraintSet.BOTTOM, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM);
			constraintSet.clear(R.id.qy_full_screen_app_icon);
			// The icon side is 20% of the background width, truncated; a 570 px background gives a
			// 114 px icon.
			constraintSet.constrainWidth(R.id.qy_full_screen_app_icon, (int) (mAdBgWidth * 0.2f));
			constraintSet.constrainHeight(R.id.qy_full_screen_app_icon, (int) (mAdBgWidth * 0.2f));
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
			// Top and bottom go to the parent rather than the background, so the icon is centered
			// vertically in the container, and the app name and title stack below it.
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

			constraintSet.clear(R.id.qy_full_screen_app_name);
			constraintSet.constrainWidth(R.id.qy_full_screen_app_name, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.constrainHeight(R.id.qy_full_screen_app_name, ConstraintSet.WRAP_CONTENT);
			// A match-constraint width with both sides on the ad button makes the app name exactly as
			// wide as the button; the title below does the same, so all three share edges.
			constraintSet.connect(
					R.id.qy_full_screen_app_name, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
			constraintSet.connect(
					R.id.qy_full_screen_app_name, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
			// The 4dp gap hangs the name from the icon, and the title hangs 6dp below the name, so
			// moving the icon moves both.
			constraintSet.connect(
					R.id.qy_full_screen_app_name,
					ConstraintSet.TOP,
					R.id.qy_full_screen_app_icon,
					ConstraintSet.BOTTOM,
					(int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f));

			TextView mAdTitle = host.adTitle;
			constraintSet.clear(R.id.qy_full_screen_ad_title);

			constraintSet.constrainWidth(R.id.qy_full_screen_ad_title, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
			constraintSet.connect(
					R.id.qy_full_screen_ad_title,
					ConstraintSet.LEFT,
					R.id.qy_full_screen_ad_button,
					ConstraintSet.LEFT);
			constraintSet.connect(
					R.id.qy_full_screen_ad_title,
					ConstraintSet.RIGHT,
					R.id.qy_full_screen_ad_button,
					ConstraintSet.RIGHT);
			constraintSet.connect(
					R.id.qy_full_screen_ad_title,
					ConstraintSet.TOP,
					R.id.qy_full_screen_app_name,
					ConstraintSet.BOTTOM,
					(int) (6 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// These title properties are set on the view directly and take effect at once, not
			// through applyTo. The portrait branch does not reset background or padding, so the
			// values set here remain after switching back.
			mAdTitle.setBackgroundColor(Color.TRANSPARENT);
			// Landscape limits the title to one line; portrait allows two.
			mAdTitle.setMaxLines(1);
			mAdTitle.setGravity(Gravity.CENTER);
			mAdTitle.setPadding(0, 0, 0, 0);
			mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			mAdTitle.setVisibility(View.VISIBLE);
			// A match-constraint width spans the background minus 20dp on each side. The button has
			// no top anchor; it sits 17dp above the background's bottom.
			constraintSet.clear(R.id.qy_full_screen_ad_button);
			constraintSet.constrainWidth(R.id.qy_full_screen_ad_button, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.constrainHeight(R.id.qy_full_screen_ad_button, (int) (36 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// With 20dp insets on each side, the button width is the background width minus 40dp;
			// at density 2, a 570 px background gives a 490 px button.
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT,
					(int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT,
					(int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM,
					(int) (17 * mContext.getResources().getDisplayMetrics().density + 0.5f));

			// Positions the close icon and volume icon on opposite sides of the creative.
			AdConfig config = host.adConfig;
			int cardPadding = DisplayUtils.dpToPx(host.getContext(), 12.0f);
			// Close goes on the right when there is no config or closeSide is 2; any other
			// closeSide value puts it on the left.
			int closeOnRight = (config == null || config.closeSide == 2) ? 1 : 0;
			// Only the horizontal anchors are cleared, so the side held in the cloned set cannot
			// pull against the new one; the top anchor is simply replaced by the connect below.
			constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
			constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.TOP, cardPadding);
			if (closeOnRight != 0) {
				constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, cardPadding);
			} else {
				constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, cardPadding);
			}
			constraintSet.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
			constraintSet.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT);
			// The volume icon shares the close icon's top edge and takes the opposite horizontal
			// side of the creative, with the same 12dp inset.
			constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, 0);
			if (closeOnRight != 0) {
				constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, cardPadding);
			} else {
				constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, cardPadding);
			}

			// Left and right anchors on the parent with zero margins center the developer info
			// horizontally, 20dp above the container's bottom.
			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f));

			// The badge sits in the container's bottom-left corner with a 4dp inset on both edges.
			constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, (int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// When actionInfo is null, the action view is not re-anchored and keeps whatever
			// constraints were cloned from the container.
			if (host.actionInfo != null) {
				// Anchors the action view to the ad button.
				host.actionView.setAnchored(true);
				constraintSet.clear(R.id.qy_full_screen_action);
				// Match-constraint width and height with all four sides on the button make the
				// action view cover the button exactly.
				constraintSet.constrainWidth(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
				constraintSet.constrainHeight(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.TOP, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
			}
			// Nothing built above reaches the layout until this call; any constraint edits made
			// after it would need another applyTo.
			constraintSet.applyTo(adContainer);
		} else {// Portrait layout styles.
			constraintSet.clone(adContainer);
			Context mContext = host.getContext();
			// The gradient is shown only in landscape; GONE hides it and also removes it from
			// layout.
			constraintSet.setVisibility(R.id.qy_full_screen_gradient, View.GONE);

			// The portrait background is 304dp wide and 478dp tall; the width also sets the
			// creative width.
			int mAdBgWidth = DisplayUtils.dpToPx(mContext, 304.0f);
			int mAdBgHeight = (int) (478 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			constraintSet.clear(R.id.qy_full_screen_background);
			constraintSet.constrainWidth(R.id.qy_full_screen_background, mAdBgWidth);
			constraintSet.constrainHeight(R.id.qy_full_screen_background, mAdBgHeight);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
			constraintSet.connect(R.id.qy_full_screen_background, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

			DisplayUtils.setOffset(host.offsetView, offsetDp);

			constraintSet.clear(R.id.qy_full_screen_app_icon);
			constraintSet.constrainWidth(R.id.qy_full_screen_app_icon, (int) (58 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.constrainHeight(R.id.qy_full_screen_app_icon, (int) (58 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, 0);
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, 0);
			// The icon's top margin is 15% of the background height: 478dp at density 2 is 956 px,
			// giving a 143 px margin. Left and right anchors on the background center the icon
			// horizontally.
			constraintSet.connect(R.id.qy_full_screen_app_icon, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP, (int) (mAdBgHeight * 0.15));
			constraintSet.clear(R.id.qy_full_screen_app_name);
			constraintSet.constrainWidth(R.id.qy_full_screen_app_name, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.constrainHeight(R.id.qy_full_screen_app_name, ConstraintSet.WRAP_CONTENT);
			constraintSet.connect(R.id.qy_full_screen_app_name, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, 0);
			constraintSet.connect(R.id.qy_full_screen_app_name, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, 0);
			// App name, title, creative and button form a top-down stack, each hanging from the
			// view above it.
			constraintSet.connect(R.id.qy_full_screen_app_name, ConstraintSet.TOP, R.id.qy_full_screen_app_icon, ConstraintSet.BOTTOM, (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f));

			TextView mAdTitle = host.adTitle;
			mAdTitle.setVisibility(View.VISIBLE);
			constraintSet.clear(R.id.qy_full_screen_ad_title);
			constraintSet.constrainHeight(R.id.qy_full_screen_ad_title, ConstraintSet.WRAP_CONTENT);
			constraintSet.constrainWidth(R.id.qy_full_screen_ad_title, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
			constraintSet.connect(R.id.qy_full_screen_ad_title, ConstraintSet.TOP, R.id.qy_full_screen_app_name, ConstraintSet.BOTTOM, (int) (6
					* mContext.getResources().getDisplayMetrics().density + 0.5f));
			// Only max lines, gravity and text size are set here; the title keeps its earlier
			// background and padding, including any set by the landscape branch.
			mAdTitle.setMaxLines(2);
			mAdTitle.setGravity(Gravity.CENTER);
			mAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

			constraintSet.clear(R.id.qy_full_screen_main_creative);
			constraintSet.constrainWidth(R.id.qy_full_screen_main_creative, mAdBgWidth);
			// Same aspect-ratio height as landscape, but here the creative hangs 23dp below the
			// title instead of from the background top.
			constraintSet.constrainHeight(R.id.qy_full_screen_main_creative, (int) (mAdBgWidth / host.aspectRatio));
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT);
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT);
			constraintSet.connect(R.id.qy_full_screen_main_creative, ConstraintSet.TOP, R.id.qy_full_screen_ad_title, ConstraintSet.BOTTOM, (int) (23 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// Portrait passes 0 in place of offsetDp for the overlay view.
			DisplayUtils.setOffset(host.overlayView, 0.0f);

			constraintSet.clear(R.id.qy_full_screen_ad_button);
			constraintSet.constrainWidth(R.id.qy_full_screen_ad_button, ConstraintSet.MATCH_CONSTRAINT);
			constraintSet.constrainHeight(R.id.qy_full_screen_ad_button, (int) (36 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// With the top on the creative's bottom, the bottom on the background's bottom, both
			// margins zero and a fixed 36dp height, the button is centered vertically in the space
			// between them.
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.BOTTOM, 0);
			// The 24dp insets make the button 256dp wide on the 304dp background; the app name and
			// title share these edges.
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, (int) (24 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, (int) (24 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM, R.id.qy_full_screen_background, ConstraintSet.BOTTOM, 0);
			constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, (int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			constraintSet.connect(R.id.qy_full_screen_ad_badge, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, (int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f));

			// Positions the close icon and volume icon relative to the background or the creative.
			AdConfig config = host.adConfig;
			int cardPadding = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
			// Without a config, the icons go on the background with close on the right, the same
			// result as closeAnchor 1 and closeSide 2.
			int closeAnchor = (config == null) ? 1 : config.closeAnchor;
			int closeSide = (config == null) ? 2 : config.closeSide;
			// closeAnchor 1 puts both icons in the background's top corners; any other value puts
			// close on the creative and volume on the background.
			if (closeAnchor == 1) {
				// On the background, only closeSide 2 means right; every other value, including 0,
				// puts close on the left.
				boolean isRight = (closeSide == 2);
				constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
				constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
				constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP, cardPadding);
				if (isRight) {
					constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, cardPadding);
				} else {
					constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, cardPadding);
				}
				constraintSet.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
				constraintSet.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT);
				// Volume shares the close icon's top edge and takes the opposite background
				// corner, with the same 12dp inset.
				constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, 0);
				if (isRight) {
					constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, cardPadding);
				} else {
					constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT, R.id.qy_full_screen_background, ConstraintSet.RIGHT, cardPadding);
				}
			} else {
				constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT);
				constraintSet.clear(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT);
				constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.TOP, R.id.qy_full_screen_main_creative, ConstraintSet.TOP, cardPadding);
				// On the creative the test is reversed: only closeSide 1 puts close on the left. A
				// value such as 0 therefore lands left on the background but right on the
				// creative.
				if (closeSide == 1) {
					constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.LEFT, R.id.qy_full_screen_main_creative, ConstraintSet.LEFT, cardPadding);
				} else {
					constraintSet.connect(R.id.qy_full_screen_ad_close_icon, ConstraintSet.RIGHT, R.id.qy_full_screen_main_creative, ConstraintSet.RIGHT, cardPadding);
				}
				// Only the right anchor is cleared before the volume icon is pinned to the
				// background's top-left corner, whichever side close uses.
				constraintSet.clear(R.id.qy_full_screen_ad_video_volume, ConstraintSet.RIGHT);
				constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.TOP, R.id.qy_full_screen_background, ConstraintSet.TOP, cardPadding);
				constraintSet.connect(R.id.qy_full_screen_ad_video_volume, ConstraintSet.LEFT, R.id.qy_full_screen_background, ConstraintSet.LEFT, cardPadding);
			}

			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
			constraintSet.connect(R.id.qy_card_app_developer_info, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
					(int) (20 * mContext.getResources().getDisplayMetrics().density + 0.5f));
			// Same action-view handling as landscape; it is skipped when actionInfo is null.
			if (host.actionInfo != null) {
				// Anchors the action view to the ad button.
				host.actionView.setAnchored(true);
				constraintSet.clear(R.id.qy_full_screen_action);
				constraintSet.constrainWidth(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
				constraintSet.constrainHeight(R.id.qy_full_screen_action, ConstraintSet.MATCH_CONSTRAINT);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.BOTTOM, R.id.qy_full_screen_ad_button, ConstraintSet.BOTTOM);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.TOP, R.id.qy_full_screen_ad_button, ConstraintSet.TOP);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.LEFT, R.id.qy_full_screen_ad_button, ConstraintSet.LEFT);
				constraintSet.connect(R.id.qy_full_screen_action, ConstraintSet.RIGHT, R.id.qy_full_screen_ad_button, ConstraintSet.RIGHT);
			}
			// As in landscape, this must come after every constraint edit above for them to take
			// effect.
			constraintSet.applyTo(adContainer);
		}
	}
}
