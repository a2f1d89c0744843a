/*
 * Checked exception with an optional message and cause; the three-argument form attaches the cause
 * through initCause after calling the message constructor.
 */
package unnamed;

public class HttpException extends Exception {

    public HttpException() {
        super();
    }

    public HttpException(final String message) {
        super(message);
    }

    public HttpException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);

    }
}
