/*
 * Common parent for fetch failures; it passes the message and optional cause straight to the base
 * exception.
 */
package app.fetch;

import errors.BaseException;

/**
 * Base exception for failed fetches.
 */
public class FetchException extends BaseException {

    public FetchException(String message) {
        super(message);
    }

    public FetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
