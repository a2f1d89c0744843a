package unnamed;

import java.io.Serializable;

/**
 * An HTTP protocol version. The shared constants for 0.9, 1.0 and 1.1 are reused instead of new
 * instances.
 */
public final class HttpVersion extends VersionBase
        implements Serializable {

    public static final HttpVersion HTTP_0_9 = new HttpVersion(0, 9);
    public static final HttpVersion HTTP_1_0 = new HttpVersion(1, 0);
    public static final HttpVersion HTTP_1_1 = new HttpVersion(1, 1);

    /**
     * Create an HTTP protocol version designator.
     *
     * @param major the major version number of the HTTP protocol
     * @param minor the minor version number of the HTTP protocol
     */
    public HttpVersion(int major, int minor) {
        super("HTTP", major, minor);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public VersionBase forNumbers(int major, int minor) {
        // Returns this when the numbers match. For example, HTTP_1_0.forNumbers(1, 1) returns
        // HTTP_1_1, and (2, 0) gives a new instance, so only the known versions compare equal by
        // identity.
        if ((major == this.major) && (minor == this.minor)) {
            return this;
        }
        if (major == 1) {
            if (minor == 0) {
                return HTTP_1_0;
            } else if (minor == 1) {
                return HTTP_1_1;
            }
        }
        if (major == 0) {
            if (minor == 9) {
                return HTTP_0_9;
            }
        }
        return new HttpVersion(major, minor);
    }
}
