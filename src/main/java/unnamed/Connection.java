/*
 * Channel that sends requests and messages, flushes output, waits for data up to a timeout, and
 * holds a current exchange that can be set or read.
 */
package unnamed;

import java.io.IOException;

public interface Connection extends Channel {
    Exchange getExchange() throws IOException, ExchangeException;

    void flush() throws IOException;

    void sendMessage(Message message) throws IOException;

    void sendRequest(Request request) throws IOException, ExchangeException;

    void setExchange(Exchange exchange) throws ExchangeException;

    boolean waitForData(int timeout) throws IOException;
}
