package unnamed;

/**
 * Declares no methods, so any class may implement it freely.
 */
public interface ProtocolLine {
}
