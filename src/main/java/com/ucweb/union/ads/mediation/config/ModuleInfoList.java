/*
 * Collects module descriptors (name, version, anchor) and serializes them into the JSON array sent
 * as a request's configs field.
 */
package com.ucweb.union.ads.mediation.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfoList {
    static {
        ModuleInfoList.class.getSimpleName();
    }

    /**
     * Filled directly by callers in the same package; toJson keeps their order.
     */
    final List<ModuleInfo> modules = new ArrayList<ModuleInfo>();

    private ModuleInfoList() {
    }
    public static ModuleInfoList create() {
        return new ModuleInfoList();
    }

    static final class ModuleInfo {
        String name;
        String version;
        String anchor;

        ModuleInfo(final String name, final String version, final String anchor) {
            this.name = name;
            this.version = version;
            this.anchor = anchor;
        }
    }

    public final JSONArray toJson() {
        final JSONArray array = new JSONArray();
        for (ModuleInfo module : this.modules) {
            final JSONObject object = new JSONObject();
            try {
                object.put("name", module.name);
                object.put("ver", module.version);
                object.put("anchor", module.anchor);
            } catch (JSONException ignored) {
                // A module whose fields cannot be put is left out while the rest still appear; an
                // empty list gives an empty array.
                continue;
            }
            array.put(object);
        }
        return array;
    }
}
