/*
 * Iterator over objects that also returns the next Group, typed.
 */
package unnamed;

import java.util.Iterator;

public interface GroupIterator extends Iterator<Object> {
    Group nextGroup();

    @Override
    boolean hasNext();
}
