/*
 * Fetches a URL through a lazily created shared instance and hands the body to a listener as a
 * JSONObject. fetchJson sets the client timeout before each request, decodes the bytes as UTF-8,
 * runs them through Html.fromHtml and parses the result. The listener is called only when parsing
 * succeeds. A failed request, or a body that is not a JSON object, produces no callback at all.
 */
package unnamed;

import android.text.Html;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequester {

    private static JsonRequester instance;
    private HttpClient client;

    private JsonRequester() {
        client = new HttpClient();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static JsonRequester getInstance() {
        if (instance == null) {
            instance = new JsonRequester();
        }
        return instance;
    }

    public void fetchJson(String url, final JsonResponseListener listener) {
        client.setTimeout(120000);
        client.get(url, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Group[] headers, final byte[] res) {
                try {
                    String response = new String(res, "UTF-8");

                    // Unescapes HTML entities (for example "&quot;" becomes a quote) and strips
                    // tags before JSON parsing.
                    String s = Html.fromHtml(response).toString();

                    // JSONObject needs text that starts with an object; an array or plain text
                    // throws JSONException, which is only printed.
                    JSONObject obj = new JSONObject(s);
                    listener.onResponse(statusCode, headers, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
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
