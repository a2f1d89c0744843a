/*
 * When the connection fails before a status line, onStart is skipped and onFailure comes first.
 */
package unnamed;

/**
 * Callbacks of one HttpClient request, all on the main thread: onStart once the status line is
 * read, then onSuccess for a 2xx status or onFailure for any other status or a failed connection,
 * then onFinish.
 */
public interface ResponseHandler {
    void onStart(int statusCode);

    /**
     * From HttpClient, headers and body here are never null; an absent body is an empty array.
     */
    void onSuccess(int statusCode, Group[] headers, byte[] responseBody);

    /**
     * A connection that failed before any response gives status 0 and null headers and body.
     */
    void onFailure(int statusCode, Group[] headers, byte[] responseBody, Throwable error);

    void onFinish();
}
