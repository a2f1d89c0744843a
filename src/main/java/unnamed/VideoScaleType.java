/*
 * Only one scaling mode is declared, so FIT_CENTER is the sole value.
 */
package unnamed;

/**
 * How the video view fits the picture into its bounds.
 */
public enum VideoScaleType {
    FIT_CENTER
}
