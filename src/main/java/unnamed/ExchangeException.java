/*
 * A checked exception type that adds no members to Exception.
 */
package unnamed;

public class ExchangeException extends Exception {
}
