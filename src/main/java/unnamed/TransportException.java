/*
 * IOException subtype, constructed either with no message or with one string.
 */
package unnamed;

import java.io.IOException;

public class TransportException extends IOException {
    public TransportException() {
        super();
    }

    public TransportException(final String message) {
        super(message);
    }
}
