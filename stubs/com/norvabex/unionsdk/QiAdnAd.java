// Stands in for the union ad SDK (another ad SDK, not part of this library): only what the SSP SDK calls.
package com.norvabex.unionsdk;

/**
 * An ADN ad of the union SDK, carrying its creative as a string.
 */
public final class QiAdnAd {
    public final String creative;

    public QiAdnAd(String creative) {
        this.creative = creative;
    }

    public final String getCreativeString() {
        return creative;
    }
}
