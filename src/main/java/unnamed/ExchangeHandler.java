/*
 * Callback that acts on an exchange within its context, returning nothing.
 */
package unnamed;

public interface ExchangeHandler {

    void handle(Exchange exchange, ExchangeContext context);
}
