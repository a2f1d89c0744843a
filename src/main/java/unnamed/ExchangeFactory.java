/*
 * Builds an Exchange from a route and a context in one call.
 */
package unnamed;

public interface ExchangeFactory {
    Exchange create(ExchangeRoute route, ExchangeContext context);
}
