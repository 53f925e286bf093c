package com.ucweb.union.ads;

import com.ucweb.union.base.params.AdParams;

/**
 * Options of an ad request, such as the look of a native template ad.
 */
public final class AdRequestOption {
    /**
     * Package-private: AdRequest.Builder.withOption puts these into the request's params.
     */
    final AdParams options;

    public AdRequestOption(AdParams options) {
        this.options = options;
    }

    /** The options of a native template ad: its size, colours and typeface. */
    public static NativeTemplateAdRequestOptionBuilder nativeTemplate() {
        return new NativeTemplateAdRequestOptionBuilder();
    }
}
