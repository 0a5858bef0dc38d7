package com.norvabex.sspsdk.internal;

/**
 * The kind of interaction that triggered a click, stored under AdParamKey.KEY_CLICK_AREA: value is
 * written as the "x:" extra, code replaces the click-area macro. GRAPHIC is a plain tap on the ad.
 */
public enum InteractionType {
    GRAPHIC("graphic", "1"),
    SHAKE("shake", "2"),
    SHAKE_TEMPLATE("shake_template", "3"),
    TWIST("twist", "5"),
    TWIST_TEMPLATE("twist_template", "6");

    public final String value;
    public final String code;

    InteractionType(String value, String code) {
        this.value = value;
        this.code = code;
    }
}
