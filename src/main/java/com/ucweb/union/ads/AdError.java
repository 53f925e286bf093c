package com.ucweb.union.ads;

/**
 * Why an ad failed: a code and a message.
 */
public class AdError {
    /**
     * Codes 1000 to 1002 are the SDK's own. FacebookAdUtils maps network errors to 1000, no fill
     * to 1001, and everything else to 1002.
     */
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network error");
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError INTERNAL_ERROR = new AdError(1002, "Internal error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
