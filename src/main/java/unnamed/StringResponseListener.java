/*
 * Callback that gets the status code, headers and UTF-8 body text of a successful StringRequester
 * fetch.
 */
package unnamed;

public interface StringResponseListener {
    void onResponse(int statusCode, Group[] headers,String response);
}
