// Stands in for the union ad SDK (another ad SDK, not part of this library): only what the SSP SDK calls.
package com.norvabex.unionsdk;

/**
 * A template ad of the union SDK, built from the slot code it was requested for.
 */
public final class QiAd {
    public final String codeId;
    public Object interactionListener;

    public QiAd(String codeId) {
        this.codeId = codeId;
    }

    public final void setInteractionListener(Object listener) {
        interactionListener = listener;
    }
}
