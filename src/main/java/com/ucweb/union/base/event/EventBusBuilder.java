package com.ucweb.union.base.event;

public final class EventBusBuilder {
    /**
     * On by default: a failing handler is logged before its exception is rethrown.
     */
    public boolean logEnabled = true;

    EventBusBuilder() {
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
