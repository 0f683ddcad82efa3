/*
 * Fetch failure that records a delay in milliseconds supplied by the caller; the one-argument
 * constructor uses a fixed message.
 */
package app.fetch;

/**
 * Thrown when a fetch is throttled.
 */
public class ThrottledException extends FetchException {

    private final long delayMillis;

    public ThrottledException(long delayMillis) {
        this("Fetch was throttled.", delayMillis);
    }

    public ThrottledException(String message, long delayMillis) {
        super(message);
        this.delayMillis = delayMillis;
    }

}
