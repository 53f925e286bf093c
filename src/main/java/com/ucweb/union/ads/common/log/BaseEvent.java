package com.ucweb.union.ads.common.log;

import com.ucweb.union.base.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log event made of key/value pairs, written out together with the shared device info.
 */
public abstract class BaseEvent {

    /** device info shared by all events */
    private static DeviceInfo deviceInfo;
    /** date-time format shared by all events */
    private static SimpleDateFormat dateFormat;

    public final Map<String, String> params;
    public boolean enabled;

    /**
     * Shared device info and date format are created lazily by the first event constructed. Later
     * events reuse them.
     */
    public BaseEvent(String logType) {
        if (deviceInfo == null) deviceInfo = new DeviceInfo();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        }

        params = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps insertion order, so lt and tm always lead the output. Added params
        // follow in the order they were added.
        params.put("lt", logType);
        // English locale keeps the date text independent of the device language. Z appends the
        // numeric zone offset, e.g. "+0800".
        params.put("tm", dateFormat.format(new Date()));
    }

    /**
     * Append a data to this event; empty keys or values are skipped.
     */
    public final void addParam(String key, String value) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) params.put(key, value);
    }

    /**
     * Merge a data map into this event.
     */
    public final void addParams(Map<String, String> map) {
        // Unlike addParam, entries are copied as given, including empty values, which toString
        // writes as "key=". A null map throws NullPointerException.
        params.putAll(map);
    }

    @Override
    public String toString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append('`');
            } else {
                first = false;
            }
            builder.append(entry.getKey()).append('=');
            final String value = entry.getValue();
            if (!StringUtils.isEmpty(value)) builder.append(value);
        }
        // Device fields always follow the event's own pairs after a backtick, e.g.
        // "lt=pv`tm=...`model=...".
        builder.append('`').append(deviceInfo.toString());
        return builder.toString();
    }
}
