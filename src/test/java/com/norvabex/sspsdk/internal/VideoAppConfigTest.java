/*
 * Checks that VideoAppConfig returns a built-in config for its package until ConfigOwner holds a
 * parsed list, then returns the stored entry whose package name matches.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAppConfigTest {

    @After
    public void tearDown() {
        // appConfigs is static; clearing it lets the next test start from the built-in default.
        ConfigOwner.appConfigs = null;
    }

    @Test
    public void getConfig_givesDefaultThenStoredConfigOfThePackage() throws Exception {
        AppConfig fallback = new VideoAppConfig().getConfig();
        assertEquals("videoapp.example", fallback.packageName);
        assertEquals("101", fallback.type);

        ConfigOwner.parseArray(new JSONArray(
                "[{\"packageName\":\"other.app\"},{\"packageName\":\"videoapp.example\",\"scheme\":\"s://x\"}]"));
        AppConfig stored = new VideoAppConfig().getConfig();
        assertEquals("s://x", stored.scheme);
        // The match is the second array entry by package name, and the config returned is that
        // same list element.
        assertSame(stored, ConfigOwner.appConfigs.get(1));
    }
}
