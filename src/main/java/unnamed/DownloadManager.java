/*
 * Runs each added DownloadRequest as a Task on a worker pool, tries its URI up to
 * getMaxRetries()+1 times, streams a 2xx body into the destination file, and posts progress,
 * completion or the last error to the main thread. The requests map holds a request from add until
 * its final callback runs or cancel removes it. Cancel also sets the volatile flag that the worker
 * loop, the copy loop and every posted callback check, which is how one call stops work on other
 * threads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches DownloadRequests over HTTP into their destination files on worker threads, and tells
 * each request's callback on the main thread.
 */
public class DownloadManager {
    /**
     * Core and maximum size are equal, so at most parallelDownloads tasks run at once.
     */
    private final ThreadPoolExecutor workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Open requests by id, written from the caller's thread, workers and the main thread.
     */
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * @param parallelDownloads how many downloads may run at once; later ones wait in the queue
     */
    public DownloadManager(int parallelDownloads) {
        // ThreadPoolExecutor queues Runnables unwrapped, so the priority queue orders Tasks by
        // compareTo; tasks only queue once all threads are busy.
        workers = new ThreadPoolExecutor(parallelDownloads, parallelDownloads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        workers.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request and returns its id, which is always above 0.
     */
    public int add(DownloadRequest request) {
        request.id = nextId.getAndIncrement();
        requests.put(request.id, request);
        workers.execute(new Task(request));
        return request.id;
    }

    /**
     * Cancels the request with this id; a partial file is deleted and no more callbacks come.
     * Returns 1 when such a request had not ended yet, else 0.
     */
    public int cancel(int id) {
        DownloadRequest request = requests.remove(id);
        if (request == null) {
            return 0;
        }
        // The flag, not the map, is what the worker and posted callbacks read.
        request.cancelled = true;
        return 1;
    }

    /**
     * Cancels every running and queued request.
     */
    public void cancelAll() {
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
    }

    /**
     * Must be Comparable: a PriorityBlockingQueue with no Comparator casts its elements to
     * Comparable.
     */
    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            // Reversed, so the higher Priority constant comes first; equal priorities run by id,
            // so id 3 before id 5.
            if (request.priority != other.request.priority) {
                return other.request.priority.compareTo(request.priority);
            }
            return Integer.compare(request.id, other.request.id);
        }

        @Override
        public void run() {
            File file = new File(request.destination.getPath());
            int errorCode = 0;
            String errorMessage = null;
            // attempt runs 0..getMaxRetries(): a policy of 1 gives 2 tries; a cancel ends the loop
            // before the next connection.
            for (int attempt = 0; attempt <= request.retryPolicy.getMaxRetries() && !request.cancelled; attempt++) {
                HttpURLConnection connection = null;
                try {
                    int timeout = request.retryPolicy.getTimeout(attempt);
                    connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    int status = connection.getResponseCode();
                    // Any status outside 200–299, such as 404, fails this try; the finally still
                    // disconnects before the next.
                    if (status < 200 || status >= 300) {
                        errorCode = status;
                        errorMessage = status + " " + connection.getResponseMessage();
                        continue;
                    }
                    copy(connection.getInputStream(), file, connection.getContentLengthLong());
                    // copy stops early when cancelled, so this skips onComplete and falls through
                    // to the delete.
                    if (request.cancelled) {
                        break;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            request.callback.onComplete(request.id);
                        }
                    }, true);
                    return;
                } catch (IOException e) {
                    // Resets the code to 0 even after an earlier HTTP status, so onError describes
                    // only the last try.
                    errorCode = 0;
                    errorMessage = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // Reached when every try failed or on cancel; the partial file is removed either way.
            file.delete();
            if (!request.cancelled) {
                final int code = errorCode;
                final String message = errorMessage;
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.onError(request.id, code, message);
                    }
                }, true);
            }
        }

        /**
         * Writes the body to the file, telling each new percentage; stops early once cancelled.
         */
        private void copy(InputStream in, File file, final long total) throws IOException {
            // Creates or truncates the file, so each retry writes from byte 0.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long passed = 0;
                int lastProgress = -1;
                int length;
                // Checked before each read, so a cancel stops the copy after at most one more
                // 8192-byte chunk.
                while (!request.cancelled && (length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    passed += length;
                    // For example, with total 20000: 8192 bytes give 40, 16384 give 81, and 20000
                    // give 100. With no length the value stays 0, so onProgress is told at most
                    // once.
                    final int progress = total > 0 ? (int) (passed * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long passedBytes = passed;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                request.callback.onProgress(request.id, passedBytes, total, progress);
                            }
                        }, false);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        }

        /**
         * Runs the callback on the main thread unless the request is cancelled by then. The last
         * callback also ends the request, so until it runs the request can still be cancelled.
         */
        private void post(final Runnable callback, final boolean last) {
            // The cancel check runs when the callback is due on the main thread, so a cancel after
            // posting still silences it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.cancelled) {
                        return;
                    }
                    if (last) {
                        requests.remove(request.id);
                    }
                    if (request.callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }
}
