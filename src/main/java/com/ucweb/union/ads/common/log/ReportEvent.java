/*
 * Log events of type "pv" with no data, "ad-consume" carrying the value as "ac", or "ad-report"
 * merging a whole map.
 */
package com.ucweb.union.ads.common.log;

import java.util.Map;

public final class ReportEvent extends BaseEvent {

    public ReportEvent() {
        super("pv");
    }

    public ReportEvent(String value) {
        super("ad-consume");
        addParam("ac", value);
    }

    public ReportEvent(Map<String, String> params) {
        super("ad-report");
        addParams(params);
    }
}
