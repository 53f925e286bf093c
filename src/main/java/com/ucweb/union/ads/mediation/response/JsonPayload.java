/*
 * Holds one JSONObject in a final field so it can be passed along as a single value.
 */
package com.ucweb.union.ads.mediation.response;

import org.json.JSONObject;

public final class JsonPayload {
    public final JSONObject json;

    public JsonPayload(JSONObject json) {
        this.json = json;
    }
}
