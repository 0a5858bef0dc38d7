package com.norvabex.sspsdk.internal;

/**
 * String helpers.
 */
public abstract class StringUtil {
    /**
     * Replaces every placeholder in the template by the value; a null template stays null and a
     * null value counts as empty.
     */
    public static String replace(String template, String placeholder, String value) {
        if (template == null || placeholder == null || placeholder.isEmpty()) {
            return template;
        }
        return template.replace(placeholder, value == null ? "" : value);
    }
}
