/*
 * Works on a message within a context; may throw HttpException.
 */
package unnamed;

public interface MessageProcessor {
    void process(Message message, ExchangeContext context) throws HttpException;
}
