/*
 * DownloadManager reads both methods while looping over one request's tries.
 */
package unnamed;

/**
 * How often a failed download is tried again, and how long each try may wait for the server.
 */
public interface RetryPolicy {
    /**
     * Connect and read timeout in milliseconds of a try, counted from 0 for the first.
     */
    int getTimeout(int attempt);

    /**
     * Retries after the first try, so 0 means one try.
     */
    int getMaxRetries();
}
