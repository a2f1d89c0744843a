/*
 * Declares a single callback method that takes and returns nothing.
 */
package unnamed;

/**
 * Told when the video view reaches the end of its source.
 */
public interface OnCompletionListener {
    void onCompletion();
}
