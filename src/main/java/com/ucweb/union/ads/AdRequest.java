package com.ucweb.union.ads;

import com.ucweb.union.base.params.AdParams;

import java.util.Map;

/**
 * What to load: a placement (key 101), or key-values that the config server turns into one
 * (key 106), and the request's options.
 */
public final class AdRequest {
    public final AdParams params;

    private AdRequest(AdParams params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * build() hands over this same map, so builder calls made after build() also change the
         * request already built.
         */
        private final AdParams params = new AdParams();

        /**
         * AdSlot.placementId() reads the placement back from key 101.
         */
        public Builder pub(String placementId) {
            params.put(101, placementId);
            return this;
        }

        public Builder keyValues(Map<String, String> keyValues) {
            params.put(106, keyValues);
            return this;
        }

        public Builder withOption(AdRequestOption option) {
            // The options go into the same params as keys 101 and 106.
            params.putAll(option.options);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(params);
        }
    }
}
