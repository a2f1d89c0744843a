/*
 * Implemented by callers of DownloadManager; each request gets at most one of onComplete or
 * onError, after any onProgress calls.
 */
package unnamed;

/**
 * Progress and outcome of one DownloadManager request, told on the main thread. A cancelled
 * request is told nothing more.
 */
public interface DownloadCallback {
    /**
     * The request failed on its last try: errorCode is the HTTP status, or 0 when no response
     * came.
     */
    void onError(int id, int errorCode, String errorMessage);

    /**
     * Told each time the percentage changes; totalBytes is -1 when the server gives no length.
     */
    void onProgress(int id, long passedBytes, long totalBytes, int progress);

    /**
     * Told once the whole body is written; the request has then ended.
     */
    void onComplete(int id);
}
