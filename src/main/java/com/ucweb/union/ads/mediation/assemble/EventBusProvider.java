package com.ucweb.union.ads.mediation.assemble;

import com.ucweb.union.base.event.EventBus;

/**
 * Exposes an EventBus through getEventBus, the same return type as AssembleTarget.getEventBus.
 */
public interface EventBusProvider {
    EventBus getEventBus();
}
