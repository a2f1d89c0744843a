/*
 * Channel that also reports its InetAddress and local port number.
 */
package unnamed;

import java.net.InetAddress;

public interface SocketConnection extends Channel {
    InetAddress getAddress();
    int getLocalPort();
}
