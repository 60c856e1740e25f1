package d0;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config defaults, set by RemoteManager.onInit before the first fetch.
 */
public class b_2 {
    public static final Map<String, Object> a = new HashMap<>();

    static {
        a.put("ads_config", "{}");
    }
}
