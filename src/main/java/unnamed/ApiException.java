/*
 * Checked IOException subtype built from a message string alone.
 */
package unnamed;

import java.io.IOException;

public class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}
