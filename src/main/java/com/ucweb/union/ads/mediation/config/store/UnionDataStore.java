package com.ucweb.union.ads.mediation.config.store;

/**
 * Each placement's own-network data: the slot URL its ads are requested from.
 */
public final class UnionDataStore extends KeyValueStore {
    UnionDataStore() {
        super("union_data");
    }
}
