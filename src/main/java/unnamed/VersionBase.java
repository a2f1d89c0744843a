/*
 * Holds a protocol name and two version numbers in final fields and is serializable; subclasses
 * build related versions through forNumbers.
 */
package unnamed;

import java.io.Serializable;

/**
 * A protocol name with a major and minor version number.
 */
public abstract class VersionBase implements Serializable {
    protected final String protocol;
    protected final int major;
    protected final int minor;

    /**
     * Values are stored as given, with no checks on range or null.
     */
    protected VersionBase(String protocol, int major, int minor) {
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Returns a version of the same protocol with the given numbers.
     */
    public abstract VersionBase forNumbers(int major, int minor);
}
