package com.teltevia.android.researchdroid.Forms.Utils;

import org.json.JSONObject;

/**
 * Stand-in for the maker's researchdroid library (not served): picks the text of a JSON field in
 * the device language, written from its callers.
 */
public class ChangeLanguage {

    /**
     * The value of key + "_" + language (for example "title_es") when the object has a non-empty
     * one, else the value of key ("" when missing).
     */
    public static String setTextLanguage(JSONObject json, String key, String language) {
        if (language != null && !language.isEmpty()) {
            String translated = json.optString(key + "_" + language, "");
            if (!translated.isEmpty()) {
                return translated;
            }
        }
        return json.optString(key, "");
    }
}
