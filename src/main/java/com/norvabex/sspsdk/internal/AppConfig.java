package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a third-party app that can be launched: accepted keys, launch scheme,
 * type/subType codes and package name.
 */
public final class AppConfig {
    public final List<String> keys = new ArrayList<>();
    public String scheme;
    public String subType;
    public String type;
    public String packageName;
}
