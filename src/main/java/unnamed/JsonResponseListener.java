/*
 * Callback that gets the status code, headers and parsed JSON object of a successful JsonRequester
 * fetch.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onResponse(int statusCode, Group[] headers,JSONObject response);
}
