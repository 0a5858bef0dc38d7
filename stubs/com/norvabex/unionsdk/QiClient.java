// Stands in for the union ad SDK (another ad SDK, not part of this library): only what the SSP SDK calls.
package com.norvabex.unionsdk;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * The union SDK's client: loads ads for a slot code and answers through an AdListener.
 */
public final class QiClient {

    /** Outcome of a load. */
    public interface AdListener {
        void onAdLoad(List<QiAd> ads);

        void onError(int code, String message);
    }

    /**
     * Loads the template ad of codeId: one ad built for that code, or an error when the code is
     * empty (the union SDK rejects such a request).
     */
    public final void loadTemplateAd(String codeId, AdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(40001, "empty code id");
            return;
        }
        listener.onAdLoad(Collections.singletonList(new QiAd(codeId)));
    }
}
