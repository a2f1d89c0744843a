/*
 * Lets each screen install its Toolbar as the action bar and get a wrapper around it.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of every screen. The layout's own Toolbar serves as the action bar, and the bar is reached
 * through ActionBarWrapper.
 */
public class BaseActivity extends AppCompatActivity {

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Wraps the action bar set by setToolbar, so it must run first.
     */
    public ActionBarWrapper getActionBarWrapper() {
        // A new wrapper every call, all forwarding to the same current bar.
        return new ActionBarWrapper(getSupportActionBar());
    }
}
