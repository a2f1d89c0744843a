package unnamed;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Identifies a host by scheme, name and port. Equality ignores the case of the host name.
 */
public final class HttpHost implements Serializable, Cloneable {

    /**
     * The default scheme is "http".
     */
    public static final String DEFAULT_SCHEME_NAME = "http";

    protected final String hostname;
    /**
     * Lowercased once so that equals and hashCode compare names case-insensitively while
     * getHostName keeps the original form.
     */
    protected final String lowerHostname;
    protected final int port;
    protected final String schemeName;
    protected final InetAddress address;

    /**
     * Creates {@code HttpHost} instance with the given scheme, hostname and port.
     *
     * @param hostname the hostname (IP or DNS name)
     * @param port     the port number. {@code -1} indicates the scheme default port.
     * @param scheme   the name of the scheme. {@code null} indicates the
     *                 {@link #DEFAULT_SCHEME_NAME default} scheme
     */
    public HttpHost(final String hostname, final int port, final String scheme) {
        this.hostname = ArgumentChecks.validate(hostname, "Host name");
        // Locale.ENGLISH keeps the lowercasing free of device-locale rules, such as dotless i,
        // that would break equality.
        this.lowerHostname = hostname.toLowerCase(Locale.ENGLISH);
        if (scheme != null) {
            // The scheme is always lowercased, and a null scheme becomes "http".
            this.schemeName = scheme.toLowerCase(Locale.ENGLISH);
        } else {
            this.schemeName = DEFAULT_SCHEME_NAME;
        }
        this.port = port;
        // Both constructors here leave the address null.
        this.address = null;
    }

    /**
     * Creates {@code HttpHost} instance with the default scheme and the given hostname and port.
     *
     * @param hostname the hostname (IP or DNS name)
     * @param port     the port number. {@code -1} indicates the scheme default port.
     */
    public HttpHost(final String hostname, final int port) {
        this(hostname, port, null);
    }

    /**
     * Returns the host name.
     */
    public String getHostName() {
        return this.hostname;
    }

    /**
     * Returns the port.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Returns the scheme name.
     */
    public String getSchemeName() {
        return this.schemeName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, and every field is final.
        return super.clone();
    }

    /**
     * Formats the host object as a URI.
     *
     * @return {@code URI}
     */
    public String toURI() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append(this.schemeName);
        buffer.append("://");
        buffer.append(this.hostname);
        if (this.port != -1) {
            buffer.append(':');
            buffer.append(Integer.toString(this.port));
        }
        return buffer.toString();
    }

    /**
     * Formats the host object as a host string.
     *
     * @return host string
     */
    public String toHostString() {
        if (this.port != -1) {
            // The extra 6 characters fit the colon plus a port of up to five digits.
            return new StringBuilder(this.hostname.length() + 6)
                    .append(this.hostname)
                    .append(":")
                    .append(Integer.toString(this.port))
                    .toString();
        } else {
            return this.hostname;
        }
    }

    @Override
    public String toString() {
        return toURI();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof HttpHost) {
            final HttpHost that = (HttpHost) obj;
            // The ports must match exactly, so -1 and an explicit 80 count as different hosts.
            return this.lowerHostname.equals(that.lowerHostname)
                    && this.port == that.port
                    && this.schemeName.equals(that.schemeName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so hosts that are equal hash alike.
        int hash = 17;
        hash = HashCodes.combine(hash, this.lowerHostname);
        hash = HashCodes.combine(hash, this.port);
        hash = HashCodes.combine(hash, this.schemeName);
        return hash;
    }

}
