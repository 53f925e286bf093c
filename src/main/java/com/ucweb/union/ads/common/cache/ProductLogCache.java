package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.common.log.ClientLogRequest;
import com.ucweb.union.ads.common.log.LogSender;

/**
 * The "EVCoreProductMediation" log (request, assembly and download stats), uploaded as the client
 * log at most once an hour.
 */
public final class ProductLogCache extends SizeLimitedCache {
    public ProductLogCache() {
        super("product", 0, 4096);
    }

    @Override
    public String getLogKey() {
        return "union_product";
    }

    @Override
    public Class<? extends LogSender> getRequestType() {
        return ClientLogRequest.class;
    }
}
