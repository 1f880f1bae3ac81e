// Stand-in for the obfuscated name of the support library's ActionBar, standing on the platform's ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setHomeButtonEnabled */
    public void a(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
