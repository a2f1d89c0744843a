/*
 * Closeable link with a timeout, open and connected state, and an explicit connect step.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface Channel extends Closeable {
    void setTimeout(int timeout);
    boolean isOpen();
    @Override
    void close() throws IOException;

    boolean isConnected();

    void connect() throws IOException;
}
