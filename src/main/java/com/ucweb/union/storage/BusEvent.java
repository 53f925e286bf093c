package com.ucweb.union.storage;

/**
 * What a LogFileCache reports on its bus after a step: -100 opened (parts held back meanwhile
 * may follow), -101 written, -102 the write failed and should be retried.
 */
public final class BusEvent {
    /**
     * data is the reporting cache; what is one of the codes above.
     */
    public final Object data;
    public final int what;

    public BusEvent(Object data, int what) {
        this.data = data;
        this.what = what;
    }
}
