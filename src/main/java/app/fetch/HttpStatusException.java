/*
 * Fetch failure that also keeps a status code, given at construction and returned unchanged by
 * getStatusCode.
 */
package app.fetch;

/**
 * Fetch failure that carries a status code.
 */
public class HttpStatusException extends FetchException {

    /**
     * Stored as given, with no range check.
     */
    private final int statusCode;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpStatusException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
