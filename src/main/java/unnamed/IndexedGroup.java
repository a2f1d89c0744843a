/*
 * Group that also reports its index and the GroupBuffer that owns it.
 */
package unnamed;

public interface IndexedGroup extends Group {
    int getIndex();

    GroupBuffer getOwner();
}
