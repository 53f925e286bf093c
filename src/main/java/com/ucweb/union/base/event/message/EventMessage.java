package com.ucweb.union.base.event.message;

/**
 * A step message addressed to one object.
 */
public final class EventMessage {
    private final Object target;
    public final int what;
    public final int arg1;

    public EventMessage(Object target, int what, int arg1) {
        this.target = target;
        this.what = what;
        this.arg1 = arg1;
    }

    public boolean isFor(Object o) {
        // Identity, not equals: only the very object passed as target matches.
        return target == o;
    }
}
