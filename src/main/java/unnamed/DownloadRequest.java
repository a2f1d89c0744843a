/*
 * Holds one download's settings for DownloadManager, which also writes its id and cancel flag.
 */
package unnamed;

import android.net.Uri;

/**
 * One file to fetch: the source, where it is saved, its queue priority, retry policy, context and
 * callback, each set through a chained setter.
 */
public class DownloadRequest {

    /**
     * Task compares ordinals, so this declaration order makes HIGH the highest.
     */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    final Uri uri;
    /**
     * Must be set before DownloadManager.add, whose worker reads its path.
     */
    Uri destination;
    Priority priority = Priority.NORMAL;
    RetryPolicy retryPolicy = new DefaultRetryPolicy();
    String downloadContext;
    /**
     * May stay null; the request then runs with no callbacks.
     */
    DownloadCallback callback;
    /**
     * Assigned by DownloadManager.add; 0 until then.
     */
    int id;
    /**
     * Volatile because cancel sets it on one thread while the worker thread polls it.
     */
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /**
     * The file to write, as a file: URI; its decoded path is used.
     */
    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Higher priorities leave the queue first when every worker is busy.
     */
    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDownloadContext(String downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }
}
