/*
 * Describes a message body: its header and trailer groups, length, content as a stream or written
 * out, and whether it is repeatable, chunked or streaming.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Body {
    @Deprecated
    void discardContent() throws IOException;

    Group getHeaders();

    Group getTrailers();

    long getContentLength();

    InputStream getContent() throws IOException;

    void writeTo(OutputStream out) throws IOException;

    boolean isRepeatable();

    boolean isChunked();

    public boolean isStreaming();
}
