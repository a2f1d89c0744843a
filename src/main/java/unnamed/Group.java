/*
 * Named value whose content can also be read as an Element array.
 */
package unnamed;

public interface Group {

    String getName();

    String getValue();

    Element[] getElements();

}
