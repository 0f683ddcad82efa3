/*
 * Read-only view of a fetch's state: completion, code, retry delay, progress and message.
 */
package app.fetch;

public interface FetchResult {
    boolean isComplete();
    int getCode();
    long getRetryDelay();
    double getProgress();
    String getMessage();
}
