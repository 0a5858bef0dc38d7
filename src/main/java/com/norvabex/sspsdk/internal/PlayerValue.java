package com.norvabex.sspsdk.internal;

/**
 * Entry of AdMaterial.playerValues: the adm of one adnTokenKey.
 */
public final class PlayerValue {

    public final String value;

    public PlayerValue(String value) {
        this.value = value;
    }
}
