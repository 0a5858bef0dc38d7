/*
 * Checks the constraints AdLayoutApplier puts on an AdCardView, which is built inside a PlayerView
 * in a Robolectric activity at xhdpi. The test covers landscape, then portrait, and the mirrored
 * close side. The card helper parses a roll item, registers fake media for its URL and makes the
 * player the content view. The apply helper runs the applier with a fresh ConstraintSet and a
 * Configuration that carries only the orientation. Expected sizes are in pixels at twice the dp
 * values.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * At xhdpi every dp is 2 px, so a 285 dp square shows up as 570.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdLayoutApplierTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.context = activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        AppContext.context = null;
    }

    private AdCardView card(String uiConfig) throws Exception {
        AdItem item = new AdItem(1, new AdGroup(), false, null);
        // uiConfig is passed as a quoted string inside the item JSON, not as a nested object.
        item.parse(new JSONObject("{templateType:'roll',creativeObject:{m400Url:'http://127.0.0.1/ad.mp4'},uiConfig:'"
                + uiConfig + "'}"));
        // Media is registered under item.creativeUrl, which already carries the appended
        // "?pv=0.2". MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.creativeUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerView view = new PlayerView(activity, item, true, 0);
        activity.setContentView(view);
        return view.card;
    }

    private static void apply(AdCardView card, int orientation) {
        Configuration configuration = new Configuration();
        configuration.orientation = orientation;
        // Each call starts from an empty ConstraintSet, so the portrait checks show what a second
        // call does on top of the landscape layout.
        new AdLayoutApplier(card, 8).applyConstraints(new ConstraintSet(), configuration, card);
    }

    private static ConstraintLayout.LayoutParams params(AdCardView card, int id) {
        return (ConstraintLayout.LayoutParams) card.findViewById(id).getLayoutParams();
    }

    private static void assertSize(AdCardView card, int id, int width, int height) {
        assertEquals(width, params(card, id).width);
        assertEquals(height, params(card, id).height);
    }

    @Test
    public void landscapeThenPortraitConstrainTheCardChildren() throws Exception {
        AdCardView card = card("{}");
        // With actionInfo set, landscape shows the action view, which is pinned 0 by 0 to the ad
        // button.
        card.actionInfo = new JSONObject();
        apply(card, Configuration.ORIENTATION_LANDSCAPE);
        // In landscape, the background is a 570 px square tied to the parent's bottom. The
        // creative is 570 by 320 at its top, and the gradient spans the width with 0 and is 120
        // high on the creative's bottom.
        assertSize(card, R.id.qy_full_screen_background, 570, 570);
        assertEquals(ConstraintSet.PARENT_ID, params(card, R.id.qy_full_screen_background).bottomToBottom);
        assertSize(card, R.id.qy_full_screen_main_creative, 570, 320);
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_main_creative).topToTop);
        assertSize(card, R.id.qy_full_screen_gradient, 0, 120);
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_gradient).bottomToBottom);
        assertEquals(View.VISIBLE, card.findViewById(R.id.qy_full_screen_gradient).getVisibility());
        assertSize(card, R.id.qy_full_screen_app_icon, 114, 114);
        assertEquals(1, card.adTitle.getMaxLines());
        // The close icon sits on the creative's right edge with a 24 px margin. Its left
        // constraint is -1, which is ConstraintLayout's unset value.
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_ad_close_icon).rightToRight);
        assertEquals(24, params(card, R.id.qy_full_screen_ad_close_icon).rightMargin);
        assertEquals(-1, params(card, R.id.qy_full_screen_ad_close_icon).leftToLeft);
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_ad_video_volume).leftToLeft);
        assertEquals(View.VISIBLE, card.actionView.getVisibility());
        assertSize(card, R.id.qy_full_screen_action, 0, 0);
        assertEquals(R.id.qy_full_screen_ad_button, params(card, R.id.qy_full_screen_action).topToTop);
        // Landscape gives the card a 16 px bottom margin and the overlay a 16 px top margin.
        assertEquals(16, ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).bottomMargin);
        assertEquals(16, ((ViewGroup.MarginLayoutParams) card.overlayView.getLayoutParams()).topMargin);

        apply(card, Configuration.ORIENTATION_PORTRAIT);
        // Portrait hides the gradient, grows the background to 608 by 956 and places the creative
        // below the title. It moves the icons onto the background and resets the overlay's top
        // margin to 0.
        assertEquals(View.GONE, card.findViewById(R.id.qy_full_screen_gradient).getVisibility());
        assertSize(card, R.id.qy_full_screen_background, 608, 956);
        assertSize(card, R.id.qy_full_screen_main_creative, 608, 342);
        assertEquals(R.id.qy_full_screen_ad_title, params(card, R.id.qy_full_screen_main_creative).topToBottom);
        assertSize(card, R.id.qy_full_screen_app_icon, 116, 116);
        assertEquals(143, params(card, R.id.qy_full_screen_app_icon).topMargin);
        assertEquals(2, card.adTitle.getMaxLines());
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_ad_close_icon).rightToRight);
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_ad_video_volume).leftToLeft);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) card.overlayView.getLayoutParams()).topMargin);
    }

    @Test
    public void closeSideOneMirrorsTheIcons() throws Exception {
        // closeSide 1 swaps the sides: the close icon goes left and the volume goes right. The -1
        // confirms the old side was cleared.
        AdCardView card = card("{closeSide:1}");
        apply(card, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_ad_close_icon).leftToLeft);
        assertEquals(-1, params(card, R.id.qy_full_screen_ad_close_icon).rightToRight);
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_ad_video_volume).rightToRight);

        apply(card, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_ad_close_icon).leftToLeft);
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_ad_video_volume).rightToRight);

        // With closeAnchor 2, portrait anchors the close icon to the creative instead of the
        // background and pins the volume to the background's top.
        card.adConfig.closeAnchor = 2;
        apply(card, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(R.id.qy_full_screen_main_creative, params(card, R.id.qy_full_screen_ad_close_icon).leftToLeft);
        assertEquals(R.id.qy_full_screen_background, params(card, R.id.qy_full_screen_ad_video_volume).topToTop);
    }
}
