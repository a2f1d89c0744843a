/*
 * Decides whether an exchange, in a given context, matches this filter.
 */
package unnamed;

public interface ExchangeFilter {

    boolean matches(Exchange exchange, ExchangeContext context);
}
