/*
 * A single no-argument method makes this a functional interface.
 */
package unnamed;

/**
 * Told when the video view's source is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
