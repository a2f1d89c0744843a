package unnamed;

/**
 * Empty interface; nothing here defines members or behaviour for it.
 */
public interface LegacyParams {
}
