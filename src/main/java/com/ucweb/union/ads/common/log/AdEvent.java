/*
 * Builds an "ev" log event with a category and an action; one-argument events use category
 * "union_webview", three-argument ones "mediation" plus pub and src.
 */
package com.ucweb.union.ads.common.log;

public final class AdEvent extends BaseEvent {

    public AdEvent(String action) {
        this("union_webview", action);
    }

    private AdEvent(String category, String action) {
        super("ev");
        addParam("ev_ct", category);
        addParam("ev_ac", action);
    }

    public AdEvent(String action, String pub, String src) {
        this("mediation", action);
        addParam("pub", pub);
        addParam("src", src);
    }
}
