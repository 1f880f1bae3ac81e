// Stand-in for the obfuscated name of the support library's AppCompatActivity, standing on the platform's Activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.view.b;
import android.widget.Toolbar;

public class d extends Activity {

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar */
    public a f() {
        return new a(getActionBar());
    }

    /** supportInvalidateOptionsMenu */
    public void c() {
        invalidateOptionsMenu();
    }

    /** onSupportActionModeStarted */
    public void a(b mode) {
    }
}
