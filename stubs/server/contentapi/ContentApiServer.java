// Replacement for the app's content API, which cannot be reached here (a stand-in in stubs/, not
// the real service). It answers /api/api.php?req=... for every host the app names, computing each
// answer from stubs/server/data/data.json, counts views, shares and downloads in memory, and serves
// the media files under stubs/server/data/media/ at /media/. The app reaches it through the JVM's
// http.proxyHost and http.proxyPort settings, so its URLs stay as written.
package contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentApiServer {
    private final HttpServer server;
    private final File mediaDir;
    private final JSONArray categories;
    private final List<JSONObject> videos = new ArrayList<>();
    private final int limit;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    public ContentApiServer(File dataDir, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        categories = data.getJSONArray("categories");
        JSONArray videoArray = data.getJSONArray("videos");
        for (int i = 0; i < videoArray.length(); i++) {
            videos.add(videoArray.getJSONObject(i));
        }
        limit = data.getInt("limit");
        mediaDir = new File(dataDir, "media");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server on a free port of this machine and points the JVM's HTTP proxy at it.
     */
    public static ContentApiServer startAsProxy() throws IOException, JSONException {
        ContentApiServer api = new ContentApiServer(new File("stubs/server/data"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The query strings of the API requests received so far, in order, as sent.
     */
    public List<String> getQueries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain";
        if (path.equals("/api/api.php")) {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(query == null ? "" : query);
            try {
                JSONObject answer = answer(parseQuery(query));
                if (answer != null) {
                    status = 200;
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    type = "application/json";
                }
            } catch (JSONException e) {
                status = 500;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/media/")) {
            File file = new File(mediaDir, path.substring("/media/".length()));
            if (file.isFile() && file.getParentFile().equals(mediaDir)) {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".mp4") ? "video/mp4" : "image/png";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The JSON answer to one API request, or null for an unknown req.
     */
    private synchronized JSONObject answer(Map<String, String> params) throws JSONException {
        String req = params.containsKey("req") ? params.get("req") : "";
        String id = params.get("id");
        switch (req) {
            case "cactegory":
                return new JSONObject().put("data", categories);
            case "statuslist": {
                String categoryId = params.get("category_id");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject video : videos) {
                    if (categoryId == null || categoryId.equals(video.getString("category_id"))) {
                        list.add(video);
                    }
                }
                sort(list, "datetime", false);
                return page(list, params.get("page"));
            }
            case "popularstatus": {
                List<JSONObject> list = new ArrayList<>(videos);
                sort(list, "view", true);
                return page(list, params.get("page"));
            }
            case "searchstatus": {
                String text = params.containsKey("tag") ? params.get("tag").toLowerCase(Locale.ROOT) : "";
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject video : videos) {
                    if (video.getString("tag").toLowerCase(Locale.ROOT).contains(text)
                            || video.getString("name").toLowerCase(Locale.ROOT).contains(text)) {
                        list.add(video);
                    }
                }
                return page(list, params.get("page"));
            }
            case "relatedstatus": {
                JSONArray related = new JSONArray();
                for (JSONObject video : videos) {
                    if (video.getString("tag").equalsIgnoreCase(params.get("tag")) && !video.getString("id").equals(id)) {
                        related.put(video);
                    }
                }
                return new JSONObject().put("data", related);
            }
            case "viewstatus":
                return count(id, "view");
            case "sharestatus":
                return count(id, "share");
            case "downlodsstatus":
                return count(id, "downloads");
            default:
                return null;
        }
    }

    /**
     * One page of the list, counted from 1 (a missing or bad page number gives the first), with
     * page, total_rec and limit as strings.
     */
    private JSONObject page(List<JSONObject> list, String pageParam) throws JSONException {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) {
            data.put(list.get(i));
        }
        return new JSONObject()
                .put("page", String.valueOf(page))
                .put("total_rec", String.valueOf(list.size()))
                .put("limit", String.valueOf(limit))
                .put("data", data);
    }

    /**
     * Sorts by a field, highest first: numerically when numeric, else as text.
     */
    private static void sort(List<JSONObject> list, final String field, final boolean numeric) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                String x = a.optString(field);
                String y = b.optString(field);
                return numeric ? Long.compare(Long.parseLong(y), Long.parseLong(x)) : y.compareTo(x);
            }
        });
    }

    /**
     * Adds one to the video's counter; "sucess" is "1", or "0" for an unknown id.
     */
    private JSONObject count(String id, String field) throws JSONException {
        for (JSONObject video : videos) {
            if (video.getString("id").equals(id)) {
                video.put(field, String.valueOf(Long.parseLong(video.getString(field)) + 1));
                return new JSONObject().put("sucess", "1");
            }
        }
        return new JSONObject().put("sucess", "0");
    }
}
