package org.cocos2dx.cpp;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config defaults, set by RemoteManager.onInit before the first fetch.
 */
public class RemoteConfigDefaults {
    public static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("ads_config", "{}");
    }
}
