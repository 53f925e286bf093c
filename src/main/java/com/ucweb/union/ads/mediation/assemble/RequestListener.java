package com.ucweb.union.ads.mediation.assemble;

/**
 * Where an assembly task reports; the tasks run on its event bus.
 */
public interface RequestListener extends EventBusProvider {
    /** The ad under key is assembled and can be shown. */
    void onAssembled(String key);

    void onAssembleFailed(String key, String desc);
}
