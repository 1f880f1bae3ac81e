// Stand-in for the obfuscated name of the support library's ContextCompat and ActivityCompat permission calls,
// standing on the platform's own.
package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class d {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
