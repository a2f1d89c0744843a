/*
 * Fixed defaults: two tries in all, timing out after 5000 ms and then 10000 ms.
 */
package unnamed;

/**
 * One retry; each try waits twice as long as the one before, starting at 5 seconds.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final int DEFAULT_MAX_RETRIES = 1;

    @Override
    public int getTimeout(int attempt) {
        // Left shift doubles per attempt: 0 gives 5000, 1 gives 10000.
        return DEFAULT_TIMEOUT_MS << attempt;
    }

    @Override
    public int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }
}
