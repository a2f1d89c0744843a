/*
 * Fetches a URL through a lazily created shared instance and passes the body to a listener as a
 * UTF-8 string, with no parsing. Only successful responses reach the listener; failures are
 * ignored.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class StringRequester {

    private static StringRequester instance;
    private HttpClient client;

    /**
     * Protected rather than private, so subclasses can call it and create instances of their own
     * besides the shared one.
     */
    protected StringRequester() {
        client = new HttpClient();
    }

    public static StringRequester getInstance() {
        if (instance == null) {
            instance = new StringRequester();
        }
        return instance;
    }

    public void fetchString(String url, final StringResponseListener listener) {
        // Unlike JsonRequester, no timeout is set on this client.
        client.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Group[] headers, byte[] res) {
                try {
                    // The bytes are decoded as UTF-8 whatever charset the response declares.
                    String response = new String(res, "UTF-8");
                    listener.onResponse(statusCode, headers, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Group[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart(int statusCode) {
            }
        });
    }
}
