// Stand-in for the obfuscated name of the support library's AppCompatDialog, standing on the platform's Dialog.
package android.support.v7.a;

import android.app.Dialog;
import android.content.Context;

public class m extends Dialog {

    public m(Context context, int theme) {
        super(context, theme);
    }
}
