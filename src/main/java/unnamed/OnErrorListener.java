/*
 * One method receives the exception and answers with a boolean.
 */
package unnamed;

/**
 * Told when the video view fails to play its source; true marks the error as handled.
 */
public interface OnErrorListener {
    boolean onError(Exception e);
}
