package com.ucweb.union.ads.common.logging.log;

import com.ucweb.union.ads.common.log.LogSender;

/**
 * A log request that LogManager builds by reflection, as (id, key, cache), and queues for upload.
 */
public interface LogUpload extends LogSender {
}
