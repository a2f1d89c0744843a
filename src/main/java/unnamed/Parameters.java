/*
 * Stores named groups: they can be added, set, removed, tested and looked up by name, singly, as
 * arrays or through iterators. Also exposes a version and a deprecated legacy parameter object.
 */
package unnamed;

public interface Parameters {
    @Deprecated
    void addLegacy(LegacyParams legacy);

    void removeGroup(Group group);

    void remove(String groupName);

    @Deprecated
    LegacyParams getLegacy();

    VersionBase getVersion();

    void setValue(String groupName, String value);

    void addGroup(Group group);

    void addValue(String groupName, String value);

    boolean hasName(String groupName);

    GroupIterator iterateGroups(String groupName);

    Group[] getGroups(String groupName);

    Group getGroup(String groupName);

    Group[] getAllGroups();

    GroupIterator iterateAll();

    void addGroups(Group[] groups);
}
