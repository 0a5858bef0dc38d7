// Stands in for the union ad SDK (another ad SDK, not part of this library): only what the SSP SDK calls.
package com.norvabex.unionsdk;

/**
 * A native ad of the union SDK for one slot code; destroy() releases it.
 */
public class QiNativeAd {
    public final String codeId;
    public boolean destroyed;

    public QiNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public void destroy() {
        destroyed = true;
    }
}
