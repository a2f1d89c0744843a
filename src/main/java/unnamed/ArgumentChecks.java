/*
 * Checks one string argument, rejecting null and blank text with a message naming the argument.
 */
package unnamed;

public class ArgumentChecks {

    /**
     * Returns the text when it holds more than white space; otherwise throws
     * IllegalArgumentException naming the argument.
     */
    public static String validate(String text, String name) {
        if (text == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        // trim removes all characters up to U+0020, so tabs and newlines alone also count as
        // blank.
        if (text.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " may not be blank");
        }
        return text;
    }
}
