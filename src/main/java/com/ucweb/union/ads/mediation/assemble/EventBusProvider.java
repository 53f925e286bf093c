package com.ucweb.union.ads.mediation.assemble;

import com.ucweb.union.base.event.EventBus;

/**
 * Exposes a c instance through getEventBus, the same return type as AssembleTarget.getEventBus.
 */
public interface EventBusProvider {
    EventBus getEventBus();
}
