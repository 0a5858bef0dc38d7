/*
 * Wraps a native ad whose destroy only counts calls and checks that destroying the wrapper twice
 * reaches the ad once.
 */
package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;

import com.norvabex.unionsdk.QiNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdWrapperTest {

    @Test
    public void destroy_destroysWrappedAdOnce() {
        // An array holds the count because the anonymous subclass can change its element but not a
        // captured local variable.
        int[] n = {0};
        QiNativeAd ad = new QiNativeAd("c") {
            @Override
            public void destroy() {
                n[0]++;
            }
        };
        NativeAdWrapper wrapper = new NativeAdWrapper(null, null, ad, RuntimeEnvironment.getApplication(), null);
        wrapper.destroy();
        wrapper.destroy();
        assertEquals(1, n[0]);
    }
}
