package com.ucweb.union.ads.mediation.config.store;

/**
 * Each placement's advertisers, in waterfall order, and when they were fetched.
 */
public final class MediationStore extends KeyValueStore {
    MediationStore() {
        super("union_mediation");
    }
}
