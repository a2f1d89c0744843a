/*
 * Named value carrying attributes that can be read by index or name, plus their count.
 */
package unnamed;

public interface Element {

    Attribute getAttribute(int i);

    Attribute getAttribute(String attributeName);

    String getName();

    String getValue();

    Attribute[] getAttributes();

    int getCount();


}
