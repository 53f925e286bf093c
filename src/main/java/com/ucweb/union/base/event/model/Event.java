package com.ucweb.union.base.event.model;

/**
 * An event with its sender and type.
 */
public class Event {
    public final Object sender;
    public final int type;

    public Event(Object sender, int type) {
        this.sender = sender;
        this.type = type;
    }
}
