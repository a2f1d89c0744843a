/*
 * Stores a header name and raw value, and parses the value anew on each getElements call into
 * Element objects whose name, value and attributes come from pair. Nothing is cached, so repeated
 * calls give new element objects with the same content.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One response header. Its value reads as elements split at commas, each "name=value" with
 * attributes after semicolons, as in "text/html; charset=UTF-8".
 */
public class HeaderGroup implements Group {
    private final String name;
    private final String value;

    public HeaderGroup(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Element[] getElements() {
        List<Element> elements = new ArrayList<>();
        // Example: "text/html; charset=UTF-8, text/plain" gives two elements; the first is named
        // text/html with a null value and one attribute charset=UTF-8. Parts that are only white
        // space, as in "a,,b", are skipped.
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                String[] pieces = part.split(";");
                final Attribute head = pair(pieces[0]);
                // Pieces after the first become attributes in order; a part with no semicolon gets
                // an empty array, never null.
                final Attribute[] attributes = new Attribute[pieces.length - 1];
                for (int i = 1; i < pieces.length; i++) {
                    attributes[i - 1] = pair(pieces[i]);
                }
                elements.add(new Element() {
                    @Override
                    public Attribute getAttribute(int i) {
                        // An index outside 0 to getCount()-1 throws
                        // ArrayIndexOutOfBoundsException.
                        return attributes[i];
                    }

                    // Case-insensitive name match, first one wins; null when absent.
                    @Override
                    public Attribute getAttribute(String attributeName) {
                        for (Attribute attribute : attributes) {
                            if (attribute.getName().equalsIgnoreCase(attributeName)) {
                                return attribute;
                            }
                        }
                        return null;
                    }

                    @Override
                    public String getName() {
                        return head.getName();
                    }

                    @Override
                    public String getValue() {
                        return head.getValue();
                    }

                    @Override
                    public Attribute[] getAttributes() {
                        return attributes;
                    }

                    @Override
                    public int getCount() {
                        return attributes.length;
                    }
                });
            }
        }
        return elements.toArray(new Element[0]);
    }

    /**
     * "name=value" gives both trimmed; text without '=' is a name with a null value.
     */
    private static Attribute pair(String text) {
        // Splits at the first '=', so "a=b=c" gives name a and value b=c.
        int equals = text.indexOf('=');
        final String name = (equals < 0 ? text : text.substring(0, equals)).trim();
        final String value = equals < 0 ? null : text.substring(equals + 1).trim();
        return new Attribute() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getValue() {
                return value;
            }
        };
    }
}
