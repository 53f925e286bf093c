package com.ucweb.union.http;

import java.io.IOException;

/**
 * A request that got no answer.
 */
public class IoException extends IOException {
    /**
     * The cause may be a runtime failure as well as an I/O one; the message is the cause's and may
     * be null.
     */
    public IoException(String message, Throwable cause) {
        super(message, cause);
    }
}
