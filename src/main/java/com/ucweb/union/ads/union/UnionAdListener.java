package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

/**
 * What an own-network ad reports to its adapter.
 */
public interface UnionAdListener {
    /**
     * Gets the ad that finished loading; onError comes instead when it fails.
     */
    void onLoaded(AdBase ad);

    void onError(AdError error);

    void onShow();

    void onClick();

    void onClose();
}
