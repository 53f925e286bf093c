package com.ucweb.union.ads.mediation.assemble;

import android.content.Context;

import com.ucweb.union.ads.common.logging.TimingRecorder;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.base.params.AdParams;

/**
 * The assembly phase of a loaded adapter: steps run on the manager's event bus, then the
 * manager is told whether the ad is ready.
 */
public abstract class BaseMediationTask<T extends AdAdapter> {
    protected final RequestListener manager;
    /** The ad's key. */
    protected final String placementId;
    protected final T adapter;
    protected final Context context;
    protected final AdParams settings;
    protected final TimingRecorder tracker = new TimingRecorder();
    /** What went wrong, one tag per failure. */
    protected String failureLog = "";

    protected BaseMediationTask(RequestListener listener, String placementId, T adapter, Context context, AdParams settings) {
        this.manager = listener;
        this.placementId = placementId;
        this.adapter = adapter;
        this.context = context;
        this.settings = settings;
    }

    public abstract void start();

    public final TimingRecorder getTracker() {
        return tracker;
    }

    public final AdParams getSettings() {
        return settings;
    }
}
