package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.common.log.AppLogRequest;
import com.ucweb.union.ads.common.log.LogSender;

/**
 * The "EVCoreBusinessMediation" log (ad requests, shows, clicks), uploaded as the gzipped app log
 * after every write.
 */
public final class BusinessLogCache extends SizeLimitedCache {
    public BusinessLogCache() {
        super("business", 0, 1024);
    }

    @Override
    public String getLogKey() {
        return "union_business";
    }

    @Override
    public Class<? extends LogSender> getRequestType() {
        return AppLogRequest.class;
    }
}
