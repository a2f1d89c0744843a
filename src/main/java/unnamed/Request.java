/*
 * Message that also exposes a body and whether it has one.
 */
package unnamed;

public interface Request extends Message {
    boolean hasBody();
    Body getBody();
}
