/*
 * Parameters holder that also carries a settable body and a route.
 */
package unnamed;

public interface Exchange extends Parameters {
    void setBody(Body body);

    Body getBody();

    ExchangeRoute getRoute();
}
