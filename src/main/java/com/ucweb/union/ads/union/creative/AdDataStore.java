package com.ucweb.union.ads.union.creative;

import com.ucweb.union.base.params.AdParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one ad from a slot's answer, by number.
 */
public abstract class AdDataStore {
    public final AdParams params = new AdParams();

    /** A classic (image or HTML) ad. */
    public static AdData parse(JSONObject json) {
        // Null in, null out.
        return json == null ? null : new AdData(json);
    }

    /** A native ad. */
    public static NativeAd2 parseNative(JSONObject json) {
        return new NativeAd2(json);
    }

    /** The array's strings; empty when it is missing. */
    static List<String> parseStrings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        // A null array counts as empty; non-string entries come back as their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }
}
