package com.ucweb.union.ads.common.response;

/**
 * The status of a config server answer; code 0 is success.
 */
public final class ResponseStatus {
    public static final ResponseStatus SUCCESS = new ResponseStatus(0, "ok");

    public final int code;
    public final String message;

    public ResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResponseStatus && ((ResponseStatus) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
