/*
 * get captures the timeout, then on a shared cached pool opens the connection and reads the
 * status, headers and body. It posts onStart, followed by either onSuccess or onFailure, each with
 * onFinish, to the main thread through one Handler. Posting everything through that same Handler
 * keeps the callbacks in the order ResponseHandler describes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends GET requests on worker threads and reports each one to its ResponseHandler on the main
 * thread.
 */
public class HttpClient {
    /**
     * Static, so all clients share one pool; a cached pool starts a thread whenever none is idle,
     * so requests never wait for each other.
     */
    private static final ExecutorService workers = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Connect and read timeout in milliseconds.
     */
    private int timeout = 10000;

    /**
     * Sets the connect and read timeout, in milliseconds, of later requests.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Starts a GET of the URL. Spaces are sent as "%20", as the feeds' URLs may hold them.
     */
    public void get(final String url, final ResponseHandler handler) {
        // Read now, so a later setTimeout does not change a request already started.
        final int requestTimeout = timeout;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode = 0;
                Group[] headers = null;
                byte[] body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
                    connection.setConnectTimeout(requestTimeout);
                    connection.setReadTimeout(requestTimeout);
                    // Blocks until the status line arrives; if connecting or reading fails first,
                    // statusCode stays 0 and onStart is never posted.
                    statusCode = connection.getResponseCode();
                    // statusCode is not final, so its value is copied for the posted Runnable.
                    final int startCode = statusCode;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onStart(startCode);
                        }
                    });
                    headers = readHeaders(connection);
                    // HttpURLConnection throws from getInputStream for codes of 400 and up, so
                    // those read the error stream, which may be null and then gives an empty body.
                    InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = in != null ? readAll(in) : new byte[0];
                    // Only 200–299 succeed; a 304, for example, reads the input stream but goes to
                    // onFailure with an HttpException of the code plus the reason phrase.
                    if (statusCode >= 200 && statusCode < 300) {
                        deliverSuccess(handler, statusCode, headers, body);
                    } else {
                        deliverFailure(handler, statusCode, headers, body, new HttpException(statusCode + " " + connection.getResponseMessage()));
                    }
                } catch (IOException e) {
                    // Headers and body are whatever was read before the failure: both null if the
                    // status line never arrived.
                    deliverFailure(handler, statusCode, headers, body, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void deliverSuccess(final ResponseHandler handler, final int statusCode, final Group[] headers, final byte[] body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(statusCode, headers, body);
                handler.onFinish();
            }
        });
    }

    private void deliverFailure(final ResponseHandler handler, final int statusCode, final Group[] headers, final byte[] body, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(statusCode, headers, body, error);
                handler.onFinish();
            }
        });
    }

    /**
     * One group for each value of each header, in the order the response gives them; the status
     * line, which has no name, is left out.
     */
    private static Group[] readHeaders(HttpURLConnection connection) {
        List<Group> groups = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // getHeaderFields gives the status line under a null key.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    groups.add(new HeaderGroup(header.getKey(), value));
                }
            }
        }
        return groups.toArray(new Group[0]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }
}
