/*
 * IOException subtype constructed from a message string alone.
 */
package unnamed;

import java.io.IOException;

public class ParseFailureException extends IOException {
    public ParseFailureException(String s) {
        super(s);
    }
}
