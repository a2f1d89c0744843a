/*
 * Builds hash codes step by step: each combine multiplies the seed by 37 and adds, so combine(1,
 * 5) is 42.
 */
package unnamed;

public class HashCodes {
    private static final int FACTOR = 37;

    public static int combine(int seed, int hashCode) {
        return seed * FACTOR + hashCode;
    }

    /**
     * A null object adds 0.
     */
    public static int combine(int seed, Object object) {
        return combine(seed, object != null ? object.hashCode() : 0);
    }
}
