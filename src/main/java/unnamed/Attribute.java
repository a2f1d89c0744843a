/*
 * Read-only name and value pair exposed through two accessors.
 */
package unnamed;

public interface Attribute {
    String getName();
    String getValue();
}
