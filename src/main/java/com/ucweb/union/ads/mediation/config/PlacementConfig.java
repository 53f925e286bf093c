/*
 * Fetches and caches one placement's ad configuration in two stores, one for the "mediation"
 * section and one for the "union_data" section. needsRefresh checks each store's saved timestamp
 * against its saved expiry and adds the name of each stale section to pendingKeys.
 * buildConfigArray turns those names into request modules, each carrying that section's last saved
 * anchor, and fillRequest adds the placement id. parseResponse writes back whichever sections the
 * response holds and stamps them with the current time. pendingKeys is filled only by
 * needsRefresh, so buildConfigArray yields no modules unless needsRefresh ran first.
 */
package com.ucweb.union.ads.mediation.config;

import com.ucweb.union.ads.mediation.config.store.MediationStore;
import com.ucweb.union.ads.mediation.config.store.UnionDataStore;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.IoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacementConfig extends BaseUsettingTask {
    static {
        PlacementConfig.class.getSimpleName();
    }
    /**
     * Names of the sections that needsRefresh found stale; buildConfigArray reads them. This class
     * only adds to the list.
     */
    private final List<String> pendingKeys;
    private final String placementId;

    private final MediationStore mediationStore;
    private final UnionDataStore unionDataStore;

    public PlacementConfig(String appId, String appName, String placementId) {
        super(appName, appId);
        this.placementId = placementId;
        this.pendingKeys = new ArrayList<>();
        this.mediationStore = ServiceLocator.get(MediationStore.class);
        this.unionDataStore = ServiceLocator.get(UnionDataStore.class);
    }

    @Override
    final boolean parseResponse(JSONObject response) {
        boolean rsl = false;
        JSONObject mediation = response.optJSONObject("mediation");
        if (mediation != null) {
            JSONArray advertisers = mediation.optJSONArray("advertisers");
            if (advertisers != null) {
                mediationStore.putString(placementId, advertisers.toString());
                mediationStore.putString("anchor_" + placementId, mediation.optString("anchor","0"));
                // A missing "expire" defaults to 12,960,000 ms, which is 3.6 hours; the same
                // default applies to union_data below.
                mediationStore.putLong("eetm_" + placementId, mediation.optLong("expire",12960000L));
                // needsRefresh measures the section's age from this timestamp.
                mediationStore.putLong("tm_" + placementId, System.currentTimeMillis());
                rsl = true;
            }
        }
        JSONObject unionData = response.optJSONObject("union_data");
        if (unionData != null) {
            // union_data is stored whenever the object is present; org.json's optString gives an
            // empty string for a missing slot_url or client_ip.
            unionDataStore.putString("slot_" + placementId, unionData.optString("slot_url"));
            unionDataStore.putString("ip_" + placementId, unionData.optString("client_ip"));
            unionDataStore.putString("anchor_" + placementId, unionData.optString("anchor","0"));
            unionDataStore.putLong("eetm_" + placementId, unionData.optLong("expire",12960000L));
            rsl = true;
            unionDataStore.putLong("tm_" + placementId, System.currentTimeMillis());
        }
        return rsl;
    }

    @Override
    public final boolean needsRefresh() {
        boolean rsl = false;
        // Example: tm saved at 1,000,000 and eetm at 12,960,000; at 14,000,000 the age is
        // 13,000,000, which exceeds the expiry, so the section is stale. The test is strict, so an
        // age exactly equal to the expiry still counts as fresh. Math.abs makes a clock set
        // backwards count as age too.
        if (Math.abs(System.currentTimeMillis() - mediationStore.getLong("tm_" + placementId)) > mediationStore.getLong("eetm_" + placementId)) {
            rsl = true;
            pendingKeys.add("mediation");
        }
        if (Math.abs(System.currentTimeMillis() - unionDataStore.getLong("tm_" + placementId)) > unionDataStore.getLong("eetm_" + placementId)) {
            rsl = true;
            pendingKeys.add("union_data");
        }
        return rsl;
    }

    @Override
    public final void onError(HttpRequest request, IoException error) {
    }

    @Override
    final JSONArray buildConfigArray() {
        ModuleInfoList moduleInfoList = ModuleInfoList.create();

        // Each pending section becomes one module with its stored anchor, or "0" if none was
        // saved; unknown names are skipped.
        for (String s : pendingKeys) {
            switch (s) {
                case "mediation": {
                    String anchor = mediationStore.getString("anchor_" + placementId, "0");
                    moduleInfoList.modules.add(new ModuleInfoList.ModuleInfo("mediation", "1", anchor));
                    break;
                }
                case "union_data": {
                    String anchor = unionDataStore.getString("anchor_" + placementId, "0");
                    moduleInfoList.modules.add(new ModuleInfoList.ModuleInfo("union_data", "1", anchor));
                    break;
                }
            }
        }
        return moduleInfoList.toJson();
    }

    @Override
    final void fillRequest(JSONObject jo) throws JSONException {
        jo.put("placement_id", placementId);
    }

    @Override
    final String getCacheKey() {
        // Cached responses are keyed by placement, so two configs for the same placement id share
        // one cache entry.
        return placementId;
    }

    @Override
    public final String getPlacementId() {
        return placementId;
    }

}
