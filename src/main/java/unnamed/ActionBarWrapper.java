/*
 * Forwards each call to one support ActionBar held from construction; setHomeButtonEnabled is the
 * only method that makes two calls.
 */
package unnamed;

import android.support.v7.app.ActionBar;

/**
 * Hands each call on to the support action bar it wraps.
 */
public class ActionBarWrapper {
    /**
     * May be null when the activity has no action bar; each forwarding call then throws
     * NullPointerException.
     */
    private ActionBar actionBar;

    public ActionBarWrapper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows the home (up) arrow as well; the screens' toolbars close them on its click.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void hide() {
        actionBar.hide();
    }

    public void show() {
        actionBar.show();
    }
}
