/*
 * Checks how HttpHost formats itself and that it compares without regard to case. Also checks that
 * forNumbers on HttpVersion constants returns the shared constants for 0.9, 1.0 and 1.1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The public calls of the HTTP value classes.
 */
public class HttpTest {

    @Test
    public void hostFormatsAndComparesWithoutCase() {
        HttpHost host = new HttpHost("Api.Example", 8080, "HTTP");
        // The scheme is given as HTTP yet printed in lower case, while the host keeps its case.
        assertEquals("http://Api.Example:8080", host.toURI());
        assertEquals("Api.Example:8080", host.toHostString());
        // Port -1 leaves the port out of both forms.
        assertEquals("api.example", new HttpHost("api.example", -1).toHostString());
        assertEquals("http://api.example", new HttpHost("api.example", -1).toURI());

        HttpHost same = new HttpHost("api.EXAMPLE", 8080);
        // A host built without a scheme equals one built with HTTP, and the host's case is
        // ignored.
        assertEquals(host, same);
        assertEquals(host.hashCode(), same.hashCode());
        // Port 80 is not folded into the default, so it differs from -1.
        assertNotEquals(new HttpHost("api.example", -1), new HttpHost("api.example", 80));
        assertNotEquals(host, new HttpHost("api.example", 8080, "https"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void hostNeedsAName() {
        new HttpHost(" ", 80);
    }

    @Test
    public void versionReusesTheSharedConstants() {
        assertSame(HttpVersion.HTTP_1_1, HttpVersion.HTTP_1_0.forNumbers(1, 1));
        assertSame(HttpVersion.HTTP_1_0, HttpVersion.HTTP_1_0.forNumbers(1, 0));
        assertSame(HttpVersion.HTTP_0_9, HttpVersion.HTTP_1_1.forNumbers(0, 9));
        VersionBase two = HttpVersion.HTTP_1_1.forNumbers(2, 0);
        // Other numbers give a new object per call, but such an object returns itself for its own
        // numbers.
        assertNotSame(two, HttpVersion.HTTP_1_1.forNumbers(2, 0));
        assertEquals(2, two.major);
        assertSame(two, two.forNumbers(2, 0));
    }
}
