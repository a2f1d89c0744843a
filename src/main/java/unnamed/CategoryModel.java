/*
 * Serializable holder for one category's id, name, image, order and status, all kept as strings.
 * Only id and name can be read back; image, order and status are set and then appear only in
 * toString.
 */
package unnamed;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    /**
     * Every field starts as "", so a fresh instance returns and prints empty strings rather than
     * null.
     */
    private String categoryId = "";
    private String categoryImage = "";
    private String categoryName = "";
    private String categoryOrder = "";
    private String categoryStatus = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryOrder(String categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setCategoryStatus(String categoryStatus) {
        this.categoryStatus = categoryStatus;
    }

    /**
     * Labels use snake_case keys with each value in single quotes, e.g. category_id='7',
     * category_name='Love'.
     */
    @Override
    public String toString() {
        return "AllCategoryModel{" +
                "category_id='" + categoryId + '\'' +
                ", category_name='" + categoryName + '\'' +
                ", category_image='" + categoryImage + '\'' +
                ", category_order='" + categoryOrder + '\'' +
                ", category_status='" + categoryStatus + '\'' +
                '}';
    }
}
