package com.ucweb.union.ads.mediation.assemble;

import java.util.Map;

import com.ucweb.union.ads.common.request.AdInfo;
import com.ucweb.union.ads.mediation.response.JsonPayload;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.AdParams;

/**
 * Exposes what an assembled ad carries; getEventBus returns the same EventBus type that EventBusProvider
 * returns.
 */
public interface AssembleTarget {
    String getAdType();
    String getAppId();
    String getPlacementId();

    EventBus getEventBus();
    AdInfo getAdInfo();
    AdParams getConfig();

    String getTitle();
    String getDescription();
    Map<String, JsonPayload> getAdAssets();

    void setPlacementId(String placementId);
    void release();
}
