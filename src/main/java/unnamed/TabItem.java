package unnamed;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

/**
 * A bottom bar tab built from its title, icon and colour resources.
 */
public class TabItem extends AHBottomNavigationItem {
    public TabItem(int titleRes, int iconRes, int colorRes) {
        super(titleRes, iconRes, colorRes);
    }
}
