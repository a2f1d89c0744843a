/*
 * Parameters holder that also exposes its protocol line.
 */
package unnamed;

public interface Message extends Parameters {
    ProtocolLine getProtocol();
}
