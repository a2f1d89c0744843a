/*
 * A ViewPager whose touch handling can be switched off by a flag.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's tab pager. Swiping between tabs can be turned off; tabs still change through
 * setCurrentItem.
 */
public class TabViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so the pager neither intercepts nor handles
        // touches and swipes do nothing.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
