/*
 * Iterator over objects that also hands out the next Element, typed.
 */
package unnamed;

import java.util.Iterator;

public interface ElementIterator extends Iterator<Object> {
    Element nextElement();

    @Override
    boolean hasNext();
}
