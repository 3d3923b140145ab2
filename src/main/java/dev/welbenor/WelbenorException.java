/*
 * A checked exception for client failures that carries the HTTP status when there is one; the
 * message-only and cause constructors set the status to -1.
 */
package dev.welbenor;

public class WelbenorException extends Exception {
    private final int statusCode;

    public WelbenorException(String message) {
        super(message);
        this.statusCode = -1;
    }

    public WelbenorException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public WelbenorException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
