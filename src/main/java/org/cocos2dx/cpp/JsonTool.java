/*
 * Wraps org.json reads so that a missing key, a wrong type or unparsable text returns a fallback
 * (null, false, 0, "" or a caller default) instead of throwing JSONException. Callers cannot tell
 * a stored 0, false or "" from a missing key.
 */
package org.cocos2dx.cpp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {

    /**
     * Returns null when the key is absent or its value is not an array.
     */
    public static JSONArray getArray(JSONObject json, String key) {
        try {
            return json.getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An index at or beyond the length returns null without calling into org.json. An element that
     * is not an object also returns null, through the caught exception.
     */
    public static JSONObject getArrayElement(JSONArray jsonArray, int index) {
        try {
            if (index < jsonArray.length()) {
                return jsonArray.getJSONObject(index);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns 0 for a missing or non-numeric value, the same as a stored 0.
     */
    public static int getInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static String getString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the fallback instead of "".
     */
    public static String getString(JSONObject json, String key, String defaultStr) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return defaultStr;
        }
    }

    /**
     * Malformed JSON text returns null, so callers must check for null before using any getter
     * here.
     */
    public static JSONObject parseJson(String dataStr) {
        try {
            return new JSONObject(dataStr);
        } catch (JSONException e) {
            return null;
        }
    }

}
